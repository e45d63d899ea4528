/*
 * Dagger members injector for the race screen, holding one provider for each injected service
 * field. injectMembers asks each provider for an instance and assigns it straight to the
 * activity's protected field, in the order the fields are declared. The static per-field methods
 * do the assignments and can be called on their own, and create is the factory used to build the
 * injector.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Field assignment works because the injected fields are protected and this class sits in the same
 * package.
 */
public final class ActivityUserRacing_MembersInjector implements MembersInjector<ActivityUserRacing> {
  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AppUserService> appUserServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<SocketService> socketServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  /**
   * Keeps the providers without calling them; instances are only fetched when injectMembers runs.
   */
  public ActivityUserRacing_MembersInjector(Provider<RaceService> raceServiceProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<SocketService> socketServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.appUserServiceProvider = appUserServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.socketServiceProvider = socketServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Produces a new injector on each call, wired to the given providers.
   */
  public static MembersInjector<ActivityUserRacing> create(
      Provider<RaceService> raceServiceProvider, Provider<AppUserService> appUserServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<SocketService> socketServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivityUserRacing_MembersInjector(raceServiceProvider, appUserServiceProvider, athleteServiceProvider, socketServiceProvider, assetsServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityUserRacing instance) {
    // Each injection calls get on its provider, so whether the activity shares an instance with
    // others depends on how that provider is scoped.
    injectRaceService(instance, raceServiceProvider.get());
    injectAppUserService(instance, appUserServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectSocketService(instance, socketServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * Overwrites any value already in the field; no null check is done here.
   */
  public static void injectRaceService(ActivityUserRacing instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAppUserService(ActivityUserRacing instance,
      AppUserService appUserService) {
    instance.appUserService = appUserService;
  }

  public static void injectAthleteService(ActivityUserRacing instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectSocketService(ActivityUserRacing instance, SocketService socketService) {
    instance.socketService = socketService;
  }

  public static void injectAssetsService(ActivityUserRacing instance, AssetsService assetsService) {
    instance.assetsService = assetsService;
  }

  public static void injectAnalyticsService(ActivityUserRacing instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
