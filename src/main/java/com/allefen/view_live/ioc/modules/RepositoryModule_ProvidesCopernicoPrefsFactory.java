/*
 * Exposes RepositoryModule.providesCopernicoPrefs as a Factory; get and the static method both
 * forward to the module, whose result comes from its CCServiceFactory.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvidesCopernicoPrefsFactory implements Factory<CopernicoPrefs_> {
  private final RepositoryModule module;

  public RepositoryModule_ProvidesCopernicoPrefsFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public CopernicoPrefs_ get() {
    return providesCopernicoPrefs(module);
  }

  public static RepositoryModule_ProvidesCopernicoPrefsFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvidesCopernicoPrefsFactory(module);
  }

  public static CopernicoPrefs_ providesCopernicoPrefs(RepositoryModule instance) {
    return Preconditions.checkNotNull(instance.providesCopernicoPrefs(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
