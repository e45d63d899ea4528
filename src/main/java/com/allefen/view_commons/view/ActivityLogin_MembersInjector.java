/*
 * Sets the preferences field of an ActivityLogin from a provider. Each injectMembers call asks the
 * provider for a value and writes it straight into the field.
 */
package com.allefen.view_commons.view;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityLogin_MembersInjector implements MembersInjector<ActivityLogin> {
  private final Provider<CopernicoPrefs_> myPrefsProvider;

  public ActivityLogin_MembersInjector(Provider<CopernicoPrefs_> myPrefsProvider) {
    this.myPrefsProvider = myPrefsProvider;
  }

  public static MembersInjector<ActivityLogin> create(Provider<CopernicoPrefs_> myPrefsProvider) {
    return new ActivityLogin_MembersInjector(myPrefsProvider);
  }

  @Override
  public void injectMembers(ActivityLogin instance) {
    injectMyPrefs(instance, myPrefsProvider.get());
  }

  /**
   * Writes the protected field directly, which works because this class is in the same package.
   */
  public static void injectMyPrefs(final ActivityLogin instance, final CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }
}
