/*
 * Fills the six dependency fields of an ActivitySearchAndFollowAthletes instance from six
 * providers held since construction. injectMembers asks each provider once per call and hands the
 * result to a static setter that assigns the activity field directly, so those fields must be
 * visible in this package and not private. The static setters are public, so another injector can
 * reuse them one at a time, the way ActivitySelectAthlete_MembersInjector reuses the
 * LiveParentActivity setters.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivitySearchAndFollowAthletes_MembersInjector
        implements MembersInjector<ActivitySearchAndFollowAthletes> {
  /**
   * Supplies the core_sportmaniacs AthleteService, which ends up in smAthleteService; the
   * core_copernico AthleteService with the same simple name comes from athleteServiceProvider.
   */
  private final Provider<AthleteService> smAthleteServiceProvider;

  private final Provider<CopernicoPrefs_> myPrefsProvider;

  private final Provider<com.allefen.core_copernico.service.athlete.AthleteService> athleteServiceProvider;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  /**
   * Only stores the providers; nothing is fetched until injectMembers runs, so creating the
   * injector has no effect on any activity.
   */
  public ActivitySearchAndFollowAthletes_MembersInjector(
      Provider<AthleteService> smAthleteServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider,
      Provider<com.allefen.core_copernico.service.athlete.AthleteService> athleteServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.smAthleteServiceProvider = smAthleteServiceProvider;
    this.myPrefsProvider = myPrefsProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Takes the same arguments in the same order as the constructor; because all six provider types
   * differ, passing them in the wrong order fails to compile.
   */
  public static MembersInjector<ActivitySearchAndFollowAthletes> create(
      Provider<AthleteService> smAthleteServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider,
      Provider<com.allefen.core_copernico.service.athlete.AthleteService> athleteServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivitySearchAndFollowAthletes_MembersInjector(smAthleteServiceProvider, myPrefsProvider, athleteServiceProvider, subscriptionServiceProvider, raceServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivitySearchAndFollowAthletes instance) {
    // Calls get() on each provider once per call; a second injectMembers on the same instance
    // calls every provider again and overwrites all six fields.
    injectSmAthleteService(instance, smAthleteServiceProvider.get());
    injectMyPrefs(instance, myPrefsProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * Plain field assignment with no null check, so a null argument simply leaves the field null.
   */
  public static void injectSmAthleteService(ActivitySearchAndFollowAthletes instance,
      AthleteService smAthleteService) {
    instance.smAthleteService = smAthleteService;
  }

  public static void injectMyPrefs(ActivitySearchAndFollowAthletes instance,
      CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }

  public static void injectAthleteService(ActivitySearchAndFollowAthletes instance,
      com.allefen.core_copernico.service.athlete.AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectSubscriptionService(ActivitySearchAndFollowAthletes instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  public static void injectRaceService(ActivitySearchAndFollowAthletes instance,
      RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAnalyticsService(ActivitySearchAndFollowAthletes instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
