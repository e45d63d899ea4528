/*
 * Gives out the core_sportmaniacs AthleteService that ServiceModule.provideAthleteService returns,
 * through get or the static method, and rejects a null result with NullPointerException.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_sportmaniacs.service.athlete.AthleteService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideAthleteServiceFactory implements Factory<AthleteService> {
  private final ServiceModule module;

  public ServiceModule_ProvideAthleteServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AthleteService get() {
    return provideAthleteService(module);
  }

  public static ServiceModule_ProvideAthleteServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideAthleteServiceFactory(module);
  }

  /**
   * Takes no other dependencies, so the module alone decides whether callers share one instance;
   * this factory stores only the module.
   */
  public static AthleteService provideAthleteService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.provideAthleteService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
