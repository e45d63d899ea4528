/*
 * Fills the two injected fields of ActivityShareGpsPhone, myPrefs and analyticsService, from the
 * providers given at construction. injectMembers calls each provider once and assigns the values
 * through the public static setters, which can also be called on their own.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityShareGpsPhone_MembersInjector implements MembersInjector<ActivityShareGpsPhone> {
  private final Provider<CopernicoPrefs_> myPrefsProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivityShareGpsPhone_MembersInjector(Provider<CopernicoPrefs_> myPrefsProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.myPrefsProvider = myPrefsProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityShareGpsPhone> create(
      Provider<CopernicoPrefs_> myPrefsProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivityShareGpsPhone_MembersInjector(myPrefsProvider, analyticsServiceProvider);
  }

  /**
   * Only these two fields are set here; this injector does not touch the activity's assetsService.
   */
  @Override
  public void injectMembers(ActivityShareGpsPhone instance) {
    injectMyPrefs(instance, myPrefsProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * Direct assignment works because the field is package-private and this class is in the same
   * package.
   */
  public static void injectMyPrefs(ActivityShareGpsPhone instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }

  public static void injectAnalyticsService(ActivityShareGpsPhone instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
