/*
 * Supplies the AppUserService on demand. get() hands the module given at construction to the
 * static helper, which forwards to the module and turns a null result into a NullPointerException
 * with the message shown.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_sportmaniacs.service.user.AppUserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Produces the AppUserService by delegating to ServiceModule.providesAppUserService.
 */
public final class ServiceModule_ProvidesAppUserServiceFactory implements Factory<AppUserService> {
  /**
   * Fixed at construction; a null module fails only when get() is first called, not here.
   */
  private final ServiceModule module;

  public ServiceModule_ProvidesAppUserServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AppUserService get() {
    return providesAppUserService(module);
  }

  public static ServiceModule_ProvidesAppUserServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesAppUserServiceFactory(module);
  }

  public static AppUserService providesAppUserService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesAppUserService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
