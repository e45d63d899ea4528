/*
 * Factory for the PhotoService. get() passes the bound module to providesPhotoService, which calls
 * the module's method and throws NullPointerException with the given message if the result is
 * null, so a missing service fails at injection time.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.photo.PhotoService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Produces the PhotoService by delegating to ServiceModule.providesPhotoService.
 */
public final class ServiceModule_ProvidesPhotoServiceFactory implements Factory<PhotoService> {
  /**
   * Set once, by the constructor or create().
   */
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
    return Preconditions.checkNotNull(instance.providesPhotoService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
