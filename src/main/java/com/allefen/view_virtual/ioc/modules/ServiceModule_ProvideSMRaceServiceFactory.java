/*
 * Dagger Factory for the core_sportmaniacs RaceService, taken from the ServiceModule's
 * provideSMRaceService on every get(). Despite the same simple name, this is a different type from
 * the core_copernico RaceService of the Cop factory.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_sportmaniacs.service.race.RaceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideSMRaceServiceFactory implements Factory<RaceService> {
  private final ServiceModule module;

  public ServiceModule_ProvideSMRaceServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public RaceService get() {
    return provideSMRaceService(module);
  }

  public static ServiceModule_ProvideSMRaceServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideSMRaceServiceFactory(module);
  }

  public static RaceService provideSMRaceService(ServiceModule instance) {
    // Fails with NullPointerException if the module returns null.
    return Preconditions.checkNotNull(instance.provideSMRaceService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
