/*
 * Provides RaceService by asking ServiceModule, which forwards to
 * csServiceFactory.provideRaceService; nothing is cached in this class.
 */
package com.allefen.view_rankings.ioc.modules;

import com.allefen.core_sportmaniacs.service.race.RaceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesRaceServiceFactory implements Factory<RaceService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesRaceServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public RaceService get() {
    return providesRaceService(module);
  }

  public static ServiceModule_ProvidesRaceServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesRaceServiceFactory(module);
  }

  public static RaceService providesRaceService(ServiceModule instance) {
    // A null RaceService becomes a NullPointerException here, so no null reaches an injection
    // site.
    return Preconditions.checkNotNull(instance.providesRaceService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
