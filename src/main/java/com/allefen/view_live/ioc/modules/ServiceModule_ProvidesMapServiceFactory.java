/*
 * Supplies values of the interface type IMapService. get() delegates to the module through the
 * static helper, which throws NullPointerException if the module returns null.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.map.IMapService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Produces the IMapService by delegating to ServiceModule.providesMapService.
 */
public final class ServiceModule_ProvidesMapServiceFactory implements Factory<IMapService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesMapServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public IMapService get() {
    return providesMapService(module);
  }

  public static ServiceModule_ProvidesMapServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesMapServiceFactory(module);
  }

  /**
   * Shared by get() and by any caller that holds a module directly.
   */
  public static IMapService providesMapService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesMapService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
