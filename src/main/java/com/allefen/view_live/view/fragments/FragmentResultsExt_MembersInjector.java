/*
 * Sets seven dependencies on a FragmentResultsExt instance for Dagger. It keeps one Provider per
 * dependency, and injectMembers asks each provider for a value and passes it to a static setter
 * that writes the matching field on the fragment. The constructor and create only store the
 * providers; nothing is fetched until injectMembers runs. Each static inject method can also be
 * called alone to set one field without touching the others.
 */
package com.allefen.view_live.view.fragments;

import com.google.gson.Gson;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.ranking.RankingService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentResultsExt_MembersInjector implements MembersInjector<FragmentResultsExt> {
  /**
   * Providers are kept rather than their values, so every injectMembers call makes a fresh get();
   * whether that yields a new or shared object depends on how the provider was bound.
   */
  private final Provider<RaceService> raceServiceProvider;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<CopernicoPrefs_> myPrefsProvider;

  public FragmentResultsExt_MembersInjector(Provider<RaceService> raceServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<RankingService> rankingServiceProvider, Provider<Gson> gsonProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.rankingServiceProvider = rankingServiceProvider;
    this.gsonProvider = gsonProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.myPrefsProvider = myPrefsProvider;
  }

  public static MembersInjector<FragmentResultsExt> create(
      Provider<RaceService> raceServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<RankingService> rankingServiceProvider, Provider<Gson> gsonProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider) {
    return new FragmentResultsExt_MembersInjector(raceServiceProvider, subscriptionServiceProvider, rankingServiceProvider, gsonProvider, athleteServiceProvider, analyticsServiceProvider, myPrefsProvider);
  }

  @Override
  public void injectMembers(FragmentResultsExt instance) {
    // Fields are set one after another in this fixed order; if any get() throws, the fields after
    // it stay unset on the instance.
    injectRaceService(instance, raceServiceProvider.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectRankingService(instance, rankingServiceProvider.get());
    injectGson(instance, gsonProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectMyPrefs(instance, myPrefsProvider.get());
  }

  /**
   * Writes the field directly, so raceService on FragmentResultsExt must stay visible to this
   * package; a null argument is stored as is.
   */
  public static void injectRaceService(FragmentResultsExt instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectSubscriptionService(FragmentResultsExt instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  public static void injectRankingService(FragmentResultsExt instance,
      RankingService rankingService) {
    instance.rankingService = rankingService;
  }

  /**
   * The fragment receives the Gson instance from its provider rather than building its own.
   */
  public static void injectGson(FragmentResultsExt instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectAthleteService(FragmentResultsExt instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectAnalyticsService(FragmentResultsExt instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  /**
   * Like the other setters it overwrites any value the field already held.
   */
  public static void injectMyPrefs(FragmentResultsExt instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }
}
