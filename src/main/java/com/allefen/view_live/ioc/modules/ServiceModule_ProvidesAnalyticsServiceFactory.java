/*
 * Turns ServiceModule.providesAnalyticsService into a Factory. get() passes the stored module to
 * the static helper, which calls the module method again on every call and throws
 * NullPointerException if it returns null.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Produces the AnalyticsService by delegating to ServiceModule.providesAnalyticsService.
 */
public final class ServiceModule_ProvidesAnalyticsServiceFactory implements Factory<AnalyticsService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesAnalyticsServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AnalyticsService get() {
    return providesAnalyticsService(module);
  }

  public static ServiceModule_ProvidesAnalyticsServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesAnalyticsServiceFactory(module);
  }

  /**
   * Static, so a caller holding a module can get the service without building a factory.
   */
  public static AnalyticsService providesAnalyticsService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesAnalyticsService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
