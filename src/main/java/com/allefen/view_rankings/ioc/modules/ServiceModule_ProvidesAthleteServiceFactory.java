/*
 * Bridges Dagger to ServiceModule.providesAthleteService. create wraps the module, and each get()
 * calls the static helper, which asks the module again and rejects a null result.
 */
package com.allefen.view_rankings.ioc.modules;

import com.allefen.core_sportmaniacs.service.athlete.AthleteService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesAthleteServiceFactory implements Factory<AthleteService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesAthleteServiceFactory(ServiceModule module) {
    // The module is kept as given, so a null module fails only when get() dereferences it.
    this.module = module;
  }

  @Override
  public AthleteService get() {
    return providesAthleteService(module);
  }

  public static ServiceModule_ProvidesAthleteServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesAthleteServiceFactory(module);
  }

  public static AthleteService providesAthleteService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesAthleteService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
