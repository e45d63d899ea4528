/*
 * Dagger Factory for AssetsService that holds one ServiceModule; each get() asks the module for a
 * new provideAssetsService result and keeps no instance between calls.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.view_commons.service.assets.AssetsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideAssetsServiceFactory implements Factory<AssetsService> {
  private final ServiceModule module;

  public ServiceModule_ProvideAssetsServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AssetsService get() {
    return provideAssetsService(module);
  }

  /**
   * Same as the constructor; the static provideAssetsService below is for callers that have a
   * module but no factory.
   */
  public static ServiceModule_ProvideAssetsServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideAssetsServiceFactory(module);
  }

  public static AssetsService provideAssetsService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.provideAssetsService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
