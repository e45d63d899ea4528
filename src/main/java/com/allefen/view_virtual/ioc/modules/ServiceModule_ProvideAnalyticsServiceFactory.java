/*
 * Supplies the module's analytics service each time get() is called, through the static
 * provideAnalyticsService, which throws a NullPointerException carrying the quoted message when
 * the module returns null; create() and the constructor bind one module instance.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideAnalyticsServiceFactory implements Factory<VVAnalyticsService> {
  private final ServiceModule module;

  public ServiceModule_ProvideAnalyticsServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public VVAnalyticsService get() {
    return provideAnalyticsService(module);
  }

  public static ServiceModule_ProvideAnalyticsServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideAnalyticsServiceFactory(module);
  }

  public static VVAnalyticsService provideAnalyticsService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.provideAnalyticsService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
