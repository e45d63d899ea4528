/*
 * Assigns the three @Inject fields of ActivityEmergencies, athleteService, raceService and
 * myPrefs, from providers kept by the constructor or create. injectMembers calls each provider
 * once per call and passes the result to a static setter that writes the protected field directly,
 * which sharing the package allows. Whether each get() returns a new or a shared object depends on
 * the provider supplied.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityEmergencies_MembersInjector implements MembersInjector<ActivityEmergencies> {
  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<CopernicoPrefs_> myPrefsProvider;

  public ActivityEmergencies_MembersInjector(Provider<AthleteService> athleteServiceProvider,
      Provider<RaceService> raceServiceProvider, Provider<CopernicoPrefs_> myPrefsProvider) {
    this.athleteServiceProvider = athleteServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.myPrefsProvider = myPrefsProvider;
  }

  public static MembersInjector<ActivityEmergencies> create(
      Provider<AthleteService> athleteServiceProvider, Provider<RaceService> raceServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider) {
    return new ActivityEmergencies_MembersInjector(athleteServiceProvider, raceServiceProvider, myPrefsProvider);
  }

  @Override
  public void injectMembers(ActivityEmergencies instance) {
    // Fields are filled in constructor parameter order. No setter depends on another, so the order
    // has no effect.
    injectAthleteService(instance, athleteServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectMyPrefs(instance, myPrefsProvider.get());
  }

  public static void injectAthleteService(ActivityEmergencies instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectRaceService(ActivityEmergencies instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectMyPrefs(ActivityEmergencies instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }
}
