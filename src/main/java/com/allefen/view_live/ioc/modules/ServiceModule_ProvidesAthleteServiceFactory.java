/*
 * Wraps ServiceModule.providesAthleteService as a Factory: create() or the constructor binds the
 * module, and get() delegates through the static helper. A null from the module surfaces as a
 * NullPointerException rather than being injected.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.athlete.AthleteService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Produces the AthleteService by delegating to ServiceModule.providesAthleteService.
 */
public final class ServiceModule_ProvidesAthleteServiceFactory implements Factory<AthleteService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesAthleteServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AthleteService get() {
    return providesAthleteService(module);
  }

  /**
   * Gives the same result as the constructor; a static entry point for code that wires the
   * factories.
   */
  public static ServiceModule_ProvidesAthleteServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesAthleteServiceFactory(module);
  }

  public static AthleteService providesAthleteService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesAthleteService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
