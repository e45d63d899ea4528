/*
 * Dagger members injector for ActivityRegister: each injectMembers call takes a CopernicoPrefs_
 * from the provider and writes it into the activity's myPrefs field.
 */
package com.allefen.view_commons.view;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityRegister_MembersInjector implements MembersInjector<ActivityRegister> {
  private final Provider<CopernicoPrefs_> myPrefsProvider;

  public ActivityRegister_MembersInjector(Provider<CopernicoPrefs_> myPrefsProvider) {
    this.myPrefsProvider = myPrefsProvider;
  }

  public static MembersInjector<ActivityRegister> create(
      Provider<CopernicoPrefs_> myPrefsProvider) {
    return new ActivityRegister_MembersInjector(myPrefsProvider);
  }

  @Override
  public void injectMembers(ActivityRegister instance) {
    // get() is called on every injection, so whether each activity gets a shared or a new instance
    // depends on the provider.
    injectMyPrefs(instance, myPrefsProvider.get());
  }

  /**
   * Static so that a component can set the field directly without creating an injector instance.
   */
  public static void injectMyPrefs(ActivityRegister instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }
}
