/*
 * Provides the Copernico RaceService, a different type by package from the Sportmaniacs
 * RaceService of the sibling factory. get() forwards to the module through the static helper,
 * which throws NullPointerException on a null result.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.race.RaceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Produces the RaceService by delegating to ServiceModule.providesCopernicoRaceService.
 */
public final class ServiceModule_ProvidesCopernicoRaceServiceFactory implements Factory<RaceService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesCopernicoRaceServiceFactory(ServiceModule module) {
    this.module = module;
  }

  /**
   * Each call goes to the module again; this class holds no service instance of its own.
   */
  @Override
  public RaceService get() {
    return providesCopernicoRaceService(module);
  }

  public static ServiceModule_ProvidesCopernicoRaceServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesCopernicoRaceServiceFactory(module);
  }

  public static RaceService providesCopernicoRaceService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesCopernicoRaceService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
