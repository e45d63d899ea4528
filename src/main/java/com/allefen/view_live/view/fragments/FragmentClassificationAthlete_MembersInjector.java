/*
 * Fills five service fields of a FragmentClassificationAthlete from providers passed to the
 * constructor. injectMembers calls get() on each provider in a fixed order and hands each result
 * to a static setter that assigns the field directly. Each setter can also be called alone to set
 * one field. No value is checked, so a null from a provider is stored as is.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentClassificationAthlete_MembersInjector
    implements MembersInjector<FragmentClassificationAthlete> {
  /**
   * Providers are stored rather than their values, so each injectMembers call asks every provider
   * again.
   */
  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<SocketService> socketServiceProvider;

  private final Provider<AthleteLocationService> athleteLocationServiceProvider;

  public FragmentClassificationAthlete_MembersInjector(
      Provider<AthleteService> athleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<SocketService> socketServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider) {
    this.athleteServiceProvider = athleteServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.socketServiceProvider = socketServiceProvider;
    this.athleteLocationServiceProvider = athleteLocationServiceProvider;
  }

  /**
   * Static factory that takes the same five arguments, in the same order, as the constructor.
   */
  public static MembersInjector<FragmentClassificationAthlete> create(
      Provider<AthleteService> athleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<SocketService> socketServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider) {
    return new FragmentClassificationAthlete_MembersInjector(
        athleteServiceProvider,
        raceServiceProvider,
        analyticsServiceProvider,
        socketServiceProvider,
        athleteLocationServiceProvider);
  }

  @Override
  public void injectMembers(FragmentClassificationAthlete instance) {
    // The order is athlete, race, analytics, socket, location. If a get() throws, the fields after
    // it stay unset and earlier ones keep their new values.
    injectAthleteService(instance, athleteServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectSocketService(instance, socketServiceProvider.get());
    injectAthleteLocationService(instance, athleteLocationServiceProvider.get());
  }

  /**
   * These setters write straight to the fragment's fields, so those fields must be reachable from
   * this package and not final.
   */
  public static void injectAthleteService(
      FragmentClassificationAthlete instance, AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectRaceService(
      FragmentClassificationAthlete instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAnalyticsService(
      FragmentClassificationAthlete instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectSocketService(
      FragmentClassificationAthlete instance, SocketService socketService) {
    instance.socketService = socketService;
  }

  /**
   * Only this injector sets athleteLocationService. The injector for the extended fragment has no
   * provider for it.
   */
  public static void injectAthleteLocationService(
      FragmentClassificationAthlete instance, AthleteLocationService athleteLocationService) {
    instance.athleteLocationService = athleteLocationService;
  }
}
