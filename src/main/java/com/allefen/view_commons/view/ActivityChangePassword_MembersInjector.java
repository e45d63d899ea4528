/*
 * Dagger members injector that writes ActivityChangePassword's myPrefs field from the provider,
 * calling the provider once per injectMembers call; it lives in the same package because the field
 * is protected.
 */
package com.allefen.view_commons.view;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityChangePassword_MembersInjector implements MembersInjector<ActivityChangePassword> {
  private final Provider<CopernicoPrefs_> myPrefsProvider;

  public ActivityChangePassword_MembersInjector(Provider<CopernicoPrefs_> myPrefsProvider) {
    this.myPrefsProvider = myPrefsProvider;
  }

  public static MembersInjector<ActivityChangePassword> create(
      Provider<CopernicoPrefs_> myPrefsProvider) {
    return new ActivityChangePassword_MembersInjector(myPrefsProvider);
  }

  @Override
  public void injectMembers(ActivityChangePassword instance) {
    injectMyPrefs(instance, myPrefsProvider.get());
  }

  /**
   * Static so generated components can inject the field with an already obtained value.
   */
  public static void injectMyPrefs(ActivityChangePassword instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }
}
