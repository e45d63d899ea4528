/*
 * Fills all ten injected fields of an ActivitySelectAthlete from ten providers. injectMembers
 * first passes eight values to the static setters of LiveParentActivity_MembersInjector, filling
 * the fields the activity inherits. It then sets the activity's own athleteService and myPrefs
 * through the two setters here. On every call the parent fields are filled before the subclass
 * fields, and each provider's get() is called once.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivitySelectAthlete_MembersInjector
        implements MembersInjector<ActivitySelectAthlete> {
  /**
   * The first eight providers, down to smRaceServiceProvider, feed the LiveParentActivity setters
   * rather than fields declared in this activity.
   */
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AthleteLocationService> athleteLocationServiceProvider;

  private final Provider<TwitterService> twitterServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  /**
   * Copernico AthleteService handed to LiveParentActivity_MembersInjector.injectAthleteService.
   */
  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  /**
   * The core_sportmaniacs RaceService, distinct from the core_copernico RaceService in
   * raceServiceProvider.
   */
  private final Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider;

  /**
   * Same type as athleteServiceProvider but a separate provider; its value goes to the
   * athleteService field declared in ActivitySelectAthlete.
   */
  private final Provider<AthleteService> activityAthleteServiceProvider;

  private final Provider<CopernicoPrefs_> myPrefsProvider;

  /**
   * Parameter order matters: athleteServiceProvider and activityAthleteServiceProvider share a
   * type, so swapping them still compiles but sends each value to the other setter.
   */
  public ActivitySelectAthlete_MembersInjector(Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<AthleteService> activityAthleteServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.athleteLocationServiceProvider = athleteLocationServiceProvider;
    this.twitterServiceProvider = twitterServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.smRaceServiceProvider = smRaceServiceProvider;
    this.activityAthleteServiceProvider = activityAthleteServiceProvider;
    this.myPrefsProvider = myPrefsProvider;
  }

  public static MembersInjector<ActivitySelectAthlete> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider, Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<AthleteService> activityAthleteServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider) {
    // The argument order mirrors the constructor exactly; see the note there on the two
    // AthleteService providers.
    return new ActivitySelectAthlete_MembersInjector(analyticsServiceProvider, athleteLocationServiceProvider, twitterServiceProvider, raceServiceProvider, photoServiceProvider, athleteServiceProvider, assetsServiceProvider, smRaceServiceProvider, activityAthleteServiceProvider, myPrefsProvider);
  }

  @Override
  public void injectMembers(ActivitySelectAthlete instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, athleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, twitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, raceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, photoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, athleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, assetsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectSmRaceService(instance, smRaceServiceProvider.get());
    // Runs after the parent's injectAthleteService, and takes its value from
    // activityAthleteServiceProvider, not from athleteServiceProvider.
    injectAthleteService(instance, activityAthleteServiceProvider.get());
    injectMyPrefs(instance, myPrefsProvider.get());
  }

  /**
   * Static, so it can be called to set this single field without a full injectMembers pass.
   */
  public static void injectAthleteService(ActivitySelectAthlete instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectMyPrefs(ActivitySelectAthlete instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }
}
