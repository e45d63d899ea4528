/*
 * Delivers the FacebookService from ServiceModule. The constructor stores the module, get() routes
 * through the static providesFacebookService helper, and that helper fails fast with
 * NullPointerException when the module returns null.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.facebook.FacebookService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Produces the FacebookService by delegating to ServiceModule.providesFacebookService.
 */
public final class ServiceModule_ProvidesFacebookServiceFactory implements Factory<FacebookService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesFacebookServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public FacebookService get() {
    return providesFacebookService(module);
  }

  public static ServiceModule_ProvidesFacebookServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesFacebookServiceFactory(module);
  }

  public static FacebookService providesFacebookService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesFacebookService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
