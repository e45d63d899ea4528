/*
 * Dagger Factory for VirtualRacesService that asks the stored ServiceModule for a new
 * provideVirtualRacesService result on every get() and keeps no instance of its own.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideVirtualRacesServiceFactory implements Factory<VirtualRacesService> {
  private final ServiceModule module;

  public ServiceModule_ProvideVirtualRacesServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public VirtualRacesService get() {
    return provideVirtualRacesService(module);
  }

  public static ServiceModule_ProvideVirtualRacesServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideVirtualRacesServiceFactory(module);
  }

  public static VirtualRacesService provideVirtualRacesService(ServiceModule instance) {
    // The result passes through checkNotNull, so a module that returns null raises
    // NullPointerException with this message at the point of injection.
    return Preconditions.checkNotNull(instance.provideVirtualRacesService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
