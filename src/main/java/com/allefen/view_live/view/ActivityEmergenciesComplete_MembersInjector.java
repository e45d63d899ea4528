/*
 * Assigns the two @Inject fields of ActivityEmergenciesComplete from providers. create and the
 * constructor only keep the providers. injectMembers asks each provider once per call and hands
 * the value to a static setter that writes the field directly, which works because the fields are
 * protected and this class is in the same package. The static setters can also be called on their
 * own with a ready instance.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityEmergenciesComplete_MembersInjector
    implements MembersInjector<ActivityEmergenciesComplete> {
  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  public ActivityEmergenciesComplete_MembersInjector(
      Provider<RaceService> raceServiceProvider,
      Provider<AthleteService> athleteServiceProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
  }

  public static MembersInjector<ActivityEmergenciesComplete> create(
      Provider<RaceService> raceServiceProvider,
      Provider<AthleteService> athleteServiceProvider) {
    return new ActivityEmergenciesComplete_MembersInjector(raceServiceProvider, athleteServiceProvider);
  }

  @Override
  public void injectMembers(ActivityEmergenciesComplete instance) {
    injectRaceService(instance, raceServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
  }

  public static void injectRaceService(ActivityEmergenciesComplete instance,
      RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAthleteService(ActivityEmergenciesComplete instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }
}
