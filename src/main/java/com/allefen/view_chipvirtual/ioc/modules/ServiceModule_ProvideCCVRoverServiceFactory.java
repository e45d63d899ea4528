/*
 * Supplies the rover service from a ServiceModule, either through a Factory instance or through
 * the static provide method. Both paths call the module's provider each time. Both fail instead of
 * returning null.
 */
package com.allefen.view_chipvirtual.ioc.modules;

import com.allefen.core_chipvirtual.service.CCVRoverService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideCCVRoverServiceFactory
    implements Factory<CCVRoverService> {
  private final ServiceModule module;

  public ServiceModule_ProvideCCVRoverServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public CCVRoverService get() {
    return provideCCVRoverService(module);
  }

  public static ServiceModule_ProvideCCVRoverServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideCCVRoverServiceFactory(module);
  }

  /**
   * Throws a NullPointerException carrying the given message when the module's provider returns
   * null.
   */
  public static CCVRoverService provideCCVRoverService(ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideCCVRoverService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
