/*
 * Provides the concrete YoutubeServiceImpl type rather than an interface. get() sends the stored
 * module to the static helper, which calls providesYoutubeService and throws NullPointerException
 * with the message shown if that returns null.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Produces the YoutubeServiceImpl by delegating to ServiceModule.providesYoutubeService.
 */
public final class ServiceModule_ProvidesYoutubeServiceFactory implements Factory<YoutubeServiceImpl> {
  private final ServiceModule module;

  public ServiceModule_ProvidesYoutubeServiceFactory(ServiceModule module) {
    this.module = module;
  }

  /**
   * Callers injecting this binding must ask for YoutubeServiceImpl itself.
   */
  @Override
  public YoutubeServiceImpl get() {
    return providesYoutubeService(module);
  }

  public static ServiceModule_ProvidesYoutubeServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesYoutubeServiceFactory(module);
  }

  public static YoutubeServiceImpl providesYoutubeService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesYoutubeService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
