/*
 * Exposes the AnalyticsService that ServiceModule received in its constructor. get() delegates to
 * the static providesAnalyticsService, which calls the module every time.
 */
package com.allefen.view_rankings.ioc.modules;

import com.allefen.view_rankings.service.AnalyticsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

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

  public static AnalyticsService providesAnalyticsService(ServiceModule instance) {
    // If the module was built with a null AnalyticsService, this throws a NullPointerException on
    // the first request rather than when the module is constructed.
    return Preconditions.checkNotNull(instance.providesAnalyticsService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
