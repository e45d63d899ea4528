/*
 * Supplies AppService by calling the module's provider on each get(), which looks it up in
 * view_commons' component every time, and rejects a null result with the quoted message.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.view_commons.service.app.AppService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideAppServiceFactory implements Factory<AppService> {
  private final ServiceModule module;

  public ServiceModule_ProvideAppServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AppService get() {
    return provideAppService(module);
  }

  public static ServiceModule_ProvideAppServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideAppServiceFactory(module);
  }

  public static AppService provideAppService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.provideAppService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
