/*
 * Supplies the preferences service from a ServiceModule, either through a Factory instance or
 * through the static provide method. Both paths call the module's provider each time. Both fail
 * instead of returning null.
 */
package com.allefen.view_chipvirtual.ioc.modules;

import com.allefen.view_chipvirtual.service.PreferencesService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidePreferencesServiceFactory
    implements Factory<PreferencesService> {
  private final ServiceModule module;

  public ServiceModule_ProvidePreferencesServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public PreferencesService get() {
    return providePreferencesService(module);
  }

  public static ServiceModule_ProvidePreferencesServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidePreferencesServiceFactory(module);
  }

  /**
   * DaggerAppComponent calls this directly; get also delegates here. A null result from the module
   * throws a NullPointerException carrying the given message.
   */
  public static PreferencesService providePreferencesService(ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.providePreferencesService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
