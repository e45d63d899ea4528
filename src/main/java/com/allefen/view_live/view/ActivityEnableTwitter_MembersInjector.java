/*
 * Assigns the three @Inject fields of ActivityEnableTwitter, myPrefs, twitterService and
 * analyticsService, from providers stored by the constructor or the create factory. injectMembers
 * calls each provider's get() once per call and passes the value to a matching static setter,
 * which writes the package-private field directly. This works only because the injector shares the
 * activity's package. The setters take a ready instance and value, so one field can be set alone.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityEnableTwitter_MembersInjector implements MembersInjector<ActivityEnableTwitter> {
  private final Provider<CopernicoPrefs_> myPrefsProvider;

  private final Provider<TwitterService> twitterServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivityEnableTwitter_MembersInjector(Provider<CopernicoPrefs_> myPrefsProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.myPrefsProvider = myPrefsProvider;
    this.twitterServiceProvider = twitterServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityEnableTwitter> create(
      Provider<CopernicoPrefs_> myPrefsProvider, Provider<TwitterService> twitterServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivityEnableTwitter_MembersInjector(myPrefsProvider, twitterServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityEnableTwitter instance) {
    // Fields are filled in constructor parameter order. No setter reads another field, so the
    // order does not matter.
    injectMyPrefs(instance, myPrefsProvider.get());
    injectTwitterService(instance, twitterServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectMyPrefs(ActivityEnableTwitter instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }

  public static void injectTwitterService(ActivityEnableTwitter instance,
      TwitterService twitterService) {
    instance.twitterService = twitterService;
  }

  public static void injectAnalyticsService(ActivityEnableTwitter instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
