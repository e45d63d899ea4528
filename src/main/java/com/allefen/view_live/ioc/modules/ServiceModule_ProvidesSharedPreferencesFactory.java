/*
 * Supplies Android SharedPreferences from ServiceModule; which preferences are returned is decided
 * by the module, not here. get() repeats that call each time through the static helper, and a null
 * result is rejected with NullPointerException.
 */
package com.allefen.view_live.ioc.modules;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Produces the SharedPreferences by delegating to ServiceModule.providesSharedPreferences.
 */
public final class ServiceModule_ProvidesSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final ServiceModule module;

  public ServiceModule_ProvidesSharedPreferencesFactory(ServiceModule module) {
    this.module = module;
  }

  /**
   * No caching: two calls give whatever the module returns on two separate calls.
   */
  @Override
  public SharedPreferences get() {
    return providesSharedPreferences(module);
  }

  public static ServiceModule_ProvidesSharedPreferencesFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesSharedPreferencesFactory(module);
  }

  public static SharedPreferences providesSharedPreferences(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
