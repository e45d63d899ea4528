/*
 * Dagger members injector that fills the five @Inject fields of the trophy fragment from their
 * providers. The providers are captured once at construction or through create. Each injectMembers
 * call asks every provider for a value and assigns it directly to the protected field, which works
 * because the fragment is in the same package. appService and appUserService are not touched here;
 * they arrive through the fragment's setters.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * One provider per injected field, all kept final.
 */
public final class FragmentTrophies_MembersInjector implements MembersInjector<FragmentTrophies> {
  private final Provider<RaceService> raceServiceProvider;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<CopernicoPrefs_> myPrefsProvider;

  public FragmentTrophies_MembersInjector(Provider<RaceService> raceServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.myPrefsProvider = myPrefsProvider;
  }

  public static MembersInjector<FragmentTrophies> create(Provider<RaceService> raceServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider) {
    return new FragmentTrophies_MembersInjector(raceServiceProvider, subscriptionServiceProvider, assetsServiceProvider, analyticsServiceProvider, myPrefsProvider);
  }

  /**
   * Calls get on every provider each time, in the fixed order race, subscription, assets,
   * analytics, prefs, so whether instances are shared depends on each provider.
   */
  @Override
  public void injectMembers(FragmentTrophies instance) {
    injectRaceService(instance, raceServiceProvider.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectMyPrefs(instance, myPrefsProvider.get());
  }

  /**
   * The static per-field setters let callers inject a single field without building a whole
   * injector.
   */
  public static void injectRaceService(FragmentTrophies instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectSubscriptionService(FragmentTrophies instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  public static void injectAssetsService(FragmentTrophies instance, AssetsService assetsService) {
    instance.assetsService = assetsService;
  }

  public static void injectAnalyticsService(FragmentTrophies instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectMyPrefs(FragmentTrophies instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }
}
