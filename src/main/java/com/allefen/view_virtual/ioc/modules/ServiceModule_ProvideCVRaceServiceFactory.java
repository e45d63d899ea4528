/*
 * Dagger Factory that obtains CVRaceService from the held ServiceModule on each get(); this type
 * comes from the core_proxy race package, not the core_virtual packages the other CV services here
 * use.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_proxy.service.race.CVRaceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideCVRaceServiceFactory implements Factory<CVRaceService> {
  private final ServiceModule module;

  public ServiceModule_ProvideCVRaceServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public CVRaceService get() {
    return provideCVRaceService(module);
  }

  public static ServiceModule_ProvideCVRaceServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideCVRaceServiceFactory(module);
  }

  public static CVRaceService provideCVRaceService(ServiceModule instance) {
    // Rejects a null service with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideCVRaceService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
