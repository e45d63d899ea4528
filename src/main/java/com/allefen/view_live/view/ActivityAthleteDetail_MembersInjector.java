/*
 * Fills the dependency fields of an ActivityAthleteDetail through Dagger's MembersInjector
 * contract. The constructor and the static create factory both just store one Provider per
 * dependency, eight in all. injectMembers then asks each provider for a value and hands it to a
 * matching static inject method that writes a single field of the activity. The static methods can
 * also be called on their own to set one field, for example to place a test double. No field is
 * read back during injection, so the order of assignment does not change the result.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityAthleteDetail_MembersInjector implements MembersInjector<ActivityAthleteDetail> {
  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  /**
   * Holds the sportmaniacs AthleteService, a different type from the core_copernico AthleteService
   * above, so it is written to smAthleteService rather than athleteService. It is spelled out by
   * full package name because both types share a simple name.
   */
  private final Provider<com.allefen.core_sportmaniacs.service.athlete.AthleteService> smAthleteServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  private final Provider<CopernicoPrefs_> myPrefsProvider;

  public ActivityAthleteDetail_MembersInjector(Provider<AthleteService> athleteServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.athlete.AthleteService> smAthleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider, Provider<CopernicoPrefs_> myPrefsProvider) {
    this.athleteServiceProvider = athleteServiceProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.smAthleteServiceProvider = smAthleteServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.myPrefsProvider = myPrefsProvider;
  }

  /**
   * Same as calling the constructor, but it returns the injector through the MembersInjector
   * interface, so callers depend only on that contract.
   */
  public static MembersInjector<ActivityAthleteDetail> create(
      Provider<AthleteService> athleteServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.athlete.AthleteService> smAthleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider, Provider<CopernicoPrefs_> myPrefsProvider) {
    return new ActivityAthleteDetail_MembersInjector(athleteServiceProvider, subscriptionServiceProvider, photoServiceProvider, analyticsServiceProvider, raceServiceProvider, smAthleteServiceProvider, assetsServiceProvider, myPrefsProvider);
  }

  /**
   * Calls get() on every provider on each invocation. Whether two activities share a service
   * instance therefore depends on how each provider is scoped, not on this class.
   */
  @Override
  public void injectMembers(ActivityAthleteDetail instance) {
    injectAthleteService(instance, athleteServiceProvider.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectPhotoService(instance, photoServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectSmAthleteService(instance, smAthleteServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
    injectMyPrefs(instance, myPrefsProvider.get());
  }

  public static void injectAthleteService(ActivityAthleteDetail instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectSubscriptionService(ActivityAthleteDetail instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  public static void injectPhotoService(ActivityAthleteDetail instance,
      PhotoService photoService) {
    instance.photoService = photoService;
  }

  public static void injectAnalyticsService(ActivityAthleteDetail instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectRaceService(ActivityAthleteDetail instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  /**
   * Takes the fully qualified type so it cannot be confused with injectAthleteService, which fills
   * the other AthleteService field.
   */
  public static void injectSmAthleteService(ActivityAthleteDetail instance,
      com.allefen.core_sportmaniacs.service.athlete.AthleteService smAthleteService) {
    instance.smAthleteService = smAthleteService;
  }

  public static void injectAssetsService(ActivityAthleteDetail instance,
      AssetsService assetsService) {
    instance.assetsService = assetsService;
  }

  /**
   * Stores the CopernicoPrefs_ object exactly as received. Nothing here checks for null, so a null
   * from myPrefsProvider leaves the field null.
   */
  public static void injectMyPrefs(ActivityAthleteDetail instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }
}
