/*
 * Fills four service fields of a FragmentClassificationAthleteExtended from providers passed to
 * the constructor. injectMembers calls get() on each provider in turn and passes the result to a
 * static setter that writes the field directly. The setters can also be used one at a time, and
 * they store values unchecked, null included.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentClassificationAthleteExtended_MembersInjector
    implements MembersInjector<FragmentClassificationAthleteExtended> {
  /**
   * Providers are kept rather than their values, so each injectMembers call asks them again.
   */
  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<SocketService> socketServiceProvider;

  public FragmentClassificationAthleteExtended_MembersInjector(
      Provider<AthleteService> athleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<SocketService> socketServiceProvider) {
    this.athleteServiceProvider = athleteServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.socketServiceProvider = socketServiceProvider;
  }

  public static MembersInjector<FragmentClassificationAthleteExtended> create(
      Provider<AthleteService> athleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<SocketService> socketServiceProvider) {
    return new FragmentClassificationAthleteExtended_MembersInjector(
        athleteServiceProvider,
        raceServiceProvider,
        analyticsServiceProvider,
        socketServiceProvider);
  }

  @Override
  public void injectMembers(FragmentClassificationAthleteExtended instance) {
    // The order is athlete, race, analytics, socket. A get() that throws leaves the fields after
    // it unset. This injector has no provider for athleteLocationService.
    injectAthleteService(instance, athleteServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectSocketService(instance, socketServiceProvider.get());
  }

  /**
   * These setters assign straight to the fragment's fields, which must therefore be reachable from
   * this package and not final.
   */
  public static void injectAthleteService(
      FragmentClassificationAthleteExtended instance, AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectRaceService(
      FragmentClassificationAthleteExtended instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAnalyticsService(
      FragmentClassificationAthleteExtended instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectSocketService(
      FragmentClassificationAthleteExtended instance, SocketService socketService) {
    instance.socketService = socketService;
  }
}
