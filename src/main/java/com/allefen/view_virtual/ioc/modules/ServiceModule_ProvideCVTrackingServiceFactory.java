/*
 * Provides CVTrackingService to Dagger by passing get() to the static provideCVTrackingService,
 * which calls the held ServiceModule every time and keeps no result.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_virtual.service.tracking.CVTrackingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideCVTrackingServiceFactory implements Factory<CVTrackingService> {
  private final ServiceModule module;

  public ServiceModule_ProvideCVTrackingServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public CVTrackingService get() {
    return provideCVTrackingService(module);
  }

  public static ServiceModule_ProvideCVTrackingServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideCVTrackingServiceFactory(module);
  }

  /**
   * Static, so it works with just a module; a null module or a null service ends in a
   * NullPointerException.
   */
  public static CVTrackingService provideCVTrackingService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.provideCVTrackingService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
