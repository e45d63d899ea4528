/*
 * Exposes the module's athlete-location provider through Dagger's Factory interface. Nothing is
 * cached here, so each get() asks the module again; any single-instance behaviour must come from
 * the module or from a wrapper around this factory.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.athlete.AthleteLocationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Produces the AthleteLocationService by delegating to ServiceModule.providesAthleteLocationService.
 */
public final class ServiceModule_ProvidesAthleteLocationServiceFactory implements Factory<AthleteLocationService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesAthleteLocationServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AthleteLocationService get() {
    return providesAthleteLocationService(module);
  }

  public static ServiceModule_ProvidesAthleteLocationServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesAthleteLocationServiceFactory(module);
  }

  /**
   * Rejects null from the module with NullPointerException, so an injection site never receives
   * null.
   */
  public static AthleteLocationService providesAthleteLocationService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesAthleteLocationService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
