/*
 * Supplies the Sportmaniacs RaceService, which shares its simple name with the Copernico
 * RaceService of another factory but is a separate type from another package. get() calls the
 * module through the static helper, which throws NullPointerException on null.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_sportmaniacs.service.race.RaceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Produces the RaceService by delegating to ServiceModule.providesSportmaniacsRaceService.
 */
public final class ServiceModule_ProvidesSportmaniacsRaceServiceFactory implements Factory<RaceService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesSportmaniacsRaceServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public RaceService get() {
    return providesSportmaniacsRaceService(module);
  }

  public static ServiceModule_ProvidesSportmaniacsRaceServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesSportmaniacsRaceServiceFactory(module);
  }

  /**
   * Calls the module method of the matching name, not the Copernico one.
   */
  public static RaceService providesSportmaniacsRaceService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesSportmaniacsRaceService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
