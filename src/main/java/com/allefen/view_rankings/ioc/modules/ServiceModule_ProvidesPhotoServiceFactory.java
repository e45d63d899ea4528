/*
 * Resolves PhotoService for Dagger through ServiceModule.providesPhotoService, which passes along
 * the csServiceFactory result.
 */
package com.allefen.view_rankings.ioc.modules;

import com.allefen.core_sportmaniacs.service.photo.PhotoService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesPhotoServiceFactory implements Factory<PhotoService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesPhotoServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public PhotoService get() {
    return providesPhotoService(module);
  }

  public static ServiceModule_ProvidesPhotoServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesPhotoServiceFactory(module);
  }

  public static PhotoService providesPhotoService(ServiceModule instance) {
    // Both get() and direct callers land here, so the null check covers either path and throws a
    // NullPointerException with the shown message.
    return Preconditions.checkNotNull(instance.providesPhotoService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
