/*
 * Dagger Factory for the core_copernico RaceService, fetched from the ServiceModule on each get().
 * It shares its simple name with the core_sportmaniacs RaceService of the SM factory, so the
 * import decides which type is meant.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_copernico.service.race.RaceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideCopRaceServiceFactory implements Factory<RaceService> {
  private final ServiceModule module;

  public ServiceModule_ProvideCopRaceServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public RaceService get() {
    return provideCopRaceService(module);
  }

  public static ServiceModule_ProvideCopRaceServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideCopRaceServiceFactory(module);
  }

  public static RaceService provideCopRaceService(ServiceModule instance) {
    // A null from the module throws NullPointerException here.
    return Preconditions.checkNotNull(instance.provideCopRaceService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
