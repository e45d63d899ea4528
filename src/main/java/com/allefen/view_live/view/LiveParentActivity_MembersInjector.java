/*
 * Fills the service fields of a LiveParentActivity from eight Provider objects passed to the
 * constructor. injectMembers asks each provider for a value in a fixed order and hands it to a
 * matching static setter, which writes the field directly on the activity. Each static setter can
 * also be called on its own to set a single field, for example to place a test double. Nothing
 * here checks for null, so whatever a provider returns, null included, ends up in the field.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LiveParentActivity_MembersInjector
    implements MembersInjector<LiveParentActivity> {
  /**
   * The provider is kept rather than its value, so get() is called again on every injectMembers
   * call. Whether that yields a new or a shared service depends on how the provider is bound.
   */
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AthleteLocationService> athleteLocationServiceProvider;

  private final Provider<TwitterService> twitterServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  /**
   * Two different RaceService types appear here. raceServiceProvider serves the imported one, and
   * this provider serves the type from the other package, which fills the activity's smRaceService
   * field.
   */
  private final Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider;

  public LiveParentActivity_MembersInjector(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.athleteLocationServiceProvider = athleteLocationServiceProvider;
    this.twitterServiceProvider = twitterServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.smRaceServiceProvider = smRaceServiceProvider;
  }

  /**
   * Static factory that takes the same arguments, in the same order, as the constructor. All eight
   * parameter types differ, so two arguments in swapped positions fail to compile instead of
   * filling the wrong field.
   */
  public static MembersInjector<LiveParentActivity> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider) {
    return new LiveParentActivity_MembersInjector(
        analyticsServiceProvider,
        athleteLocationServiceProvider,
        twitterServiceProvider,
        raceServiceProvider,
        photoServiceProvider,
        athleteServiceProvider,
        assetsServiceProvider,
        smRaceServiceProvider);
  }

  @Override
  public void injectMembers(LiveParentActivity instance) {
    // Fields are set one after another in this order. If a provider's get() throws, the fields
    // after it stay unset and the fields before it keep their new values.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectAthleteLocationService(instance, athleteLocationServiceProvider.get());
    injectTwitterService(instance, twitterServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectPhotoService(instance, photoServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
    injectSmRaceService(instance, smRaceServiceProvider.get());
  }

  /**
   * The setters below assign straight to the activity's fields. Those fields must therefore be
   * reachable from this package and must not be final.
   */
  public static void injectAnalyticsService(
      LiveParentActivity instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectAthleteLocationService(
      LiveParentActivity instance, AthleteLocationService athleteLocationService) {
    instance.athleteLocationService = athleteLocationService;
  }

  public static void injectTwitterService(
      LiveParentActivity instance, TwitterService twitterService) {
    instance.twitterService = twitterService;
  }

  public static void injectRaceService(LiveParentActivity instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectPhotoService(LiveParentActivity instance, PhotoService photoService) {
    instance.photoService = photoService;
  }

  public static void injectAthleteService(
      LiveParentActivity instance, AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectAssetsService(
      LiveParentActivity instance, AssetsService assetsService) {
    instance.assetsService = assetsService;
  }

  /**
   * The parameter is written with its full package name because the short name RaceService already
   * refers to the imported type.
   */
  public static void injectSmRaceService(
      LiveParentActivity instance, com.allefen.core_sportmaniacs.service.race.RaceService smRaceService) {
    instance.smRaceService = smRaceService;
  }
}
