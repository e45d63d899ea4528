/*
 * Supplies the athlete service from a ServiceModule, either through a Factory instance or through
 * the static provide method. Both paths call the module's provider each time. Both fail instead of
 * returning null.
 */
package com.allefen.view_chipvirtual.ioc.modules;

import com.allefen.core_chipvirtual.service.CCVAthleteService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideCCVAthleteServiceFactory
    implements Factory<CCVAthleteService> {
  private final ServiceModule module;

  public ServiceModule_ProvideCCVAthleteServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public CCVAthleteService get() {
    return provideCCVAthleteService(module);
  }

  public static ServiceModule_ProvideCCVAthleteServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideCCVAthleteServiceFactory(module);
  }

  /**
   * DaggerAppComponent calls this directly; get also delegates here. A null result from the module
   * throws a NullPointerException carrying the given message.
   */
  public static CCVAthleteService provideCCVAthleteService(ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideCCVAthleteService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
