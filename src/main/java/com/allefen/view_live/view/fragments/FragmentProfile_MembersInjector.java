/*
 * Dagger members injector that fills six dependency fields of a FragmentProfile: preferences and
 * the athlete, race, user, analytics and photo services. A component builds it once with one
 * provider per field, through create or the constructor, and calls injectMembers on each fragment
 * instance. injectMembers asks every provider for a value and hands it to the matching static
 * setter, which assigns the field directly. Only the instance passed in is written; the injector
 * keeps no other state.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentProfile_MembersInjector implements MembersInjector<FragmentProfile> {
  /**
   * Each provider is asked once per injectMembers call; whether it returns a shared or a new
   * object depends on how it is bound.
   */
  private final Provider<CopernicoPrefs_> myPrefsProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AppUserService> appUserServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  public FragmentProfile_MembersInjector(
      Provider<CopernicoPrefs_> myPrefsProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PhotoService> photoServiceProvider) {
    this.myPrefsProvider = myPrefsProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.appUserServiceProvider = appUserServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
  }

  /**
   * Static factory that does the same as the constructor and takes the providers in the same
   * order.
   */
  public static MembersInjector<FragmentProfile> create(
      Provider<CopernicoPrefs_> myPrefsProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PhotoService> photoServiceProvider) {
    return new FragmentProfile_MembersInjector(
        myPrefsProvider,
        athleteServiceProvider,
        raceServiceProvider,
        appUserServiceProvider,
        analyticsServiceProvider,
        photoServiceProvider);
  }

  @Override
  public void injectMembers(FragmentProfile instance) {
    // If a provider throws, injection stops part-way: fields set before it keep their new values
    // and later ones keep their old ones.
    injectMyPrefs(instance, myPrefsProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAppUserService(instance, appUserServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectPhotoService(instance, photoServiceProvider.get());
  }

  /**
   * These setters assign the fields directly, so the fields must be visible from this package;
   * they also let one field be injected on its own.
   */
  public static void injectMyPrefs(FragmentProfile instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }

  public static void injectAthleteService(FragmentProfile instance, AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectRaceService(FragmentProfile instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAppUserService(
      FragmentProfile instance, AppUserService appUserService) {
    instance.appUserService = appUserService;
  }

  public static void injectAnalyticsService(
      FragmentProfile instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectPhotoService(FragmentProfile instance, PhotoService photoService) {
    instance.photoService = photoService;
  }
}
