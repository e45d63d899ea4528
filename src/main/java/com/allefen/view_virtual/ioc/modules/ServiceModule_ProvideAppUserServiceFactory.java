/*
 * Supplies AppUserService to Dagger from one ServiceModule. get() goes through the static
 * provideAppUserService, which calls the module's provideAppUserService on every call because
 * nothing is cached here.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_sportmaniacs.service.user.AppUserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideAppUserServiceFactory implements Factory<AppUserService> {
  private final ServiceModule module;

  public ServiceModule_ProvideAppUserServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AppUserService get() {
    return provideAppUserService(module);
  }

  public static ServiceModule_ProvideAppUserServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideAppUserServiceFactory(module);
  }

  public static AppUserService provideAppUserService(ServiceModule instance) {
    // A null result becomes a NullPointerException with this message, and a null module fails as
    // soon as it is dereferenced.
    return Preconditions.checkNotNull(instance.provideAppUserService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
