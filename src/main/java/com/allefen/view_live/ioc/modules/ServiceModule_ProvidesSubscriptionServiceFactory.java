/*
 * Makes ServiceModule.providesSubscriptionService available as a Factory. The constructor keeps
 * the module and get() delegates through the static helper on every call; a null result raises
 * NullPointerException with the message shown instead of reaching an injection site.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.subscription.SubscriptionService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Produces the SubscriptionService by delegating to ServiceModule.providesSubscriptionService.
 */
public final class ServiceModule_ProvidesSubscriptionServiceFactory implements Factory<SubscriptionService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesSubscriptionServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public SubscriptionService get() {
    return providesSubscriptionService(module);
  }

  public static ServiceModule_ProvidesSubscriptionServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesSubscriptionServiceFactory(module);
  }

  /**
   * Passing a null module throws NullPointerException from the method call itself, before the null
   * check runs.
   */
  public static SubscriptionService providesSubscriptionService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesSubscriptionService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
