/*
 * Hands Dagger the CopernicoPrefs_ object from ServiceModule.provideCopernicoPrefs. The path is
 * either get() on an instance made by create, or the static method for callers that hold the
 * module directly. Each get() calls the module again, so reuse depends on the component's scoping.
 */
package com.allefen.view_rankings.ioc.modules;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideCopernicoPrefsFactory implements Factory<CopernicoPrefs_> {
  private final ServiceModule module;

  public ServiceModule_ProvideCopernicoPrefsFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public CopernicoPrefs_ get() {
    return provideCopernicoPrefs(module);
  }

  public static ServiceModule_ProvideCopernicoPrefsFactory create(ServiceModule module) {
    return new ServiceModule_ProvideCopernicoPrefsFactory(module);
  }

  public static CopernicoPrefs_ provideCopernicoPrefs(ServiceModule instance) {
    // A null from the module throws a NullPointerException with this message instead of being
    // injected.
    return Preconditions.checkNotNull(instance.provideCopernicoPrefs(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
