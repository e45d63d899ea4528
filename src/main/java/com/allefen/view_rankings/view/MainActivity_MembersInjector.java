/*
 * Dagger members injector that fills four service fields on a MainActivity. injectMembers asks
 * each provider for one instance, in ranking, race, analytics, then user order, and assigns it
 * through the matching static inject method, which can also be called directly with ready-made
 * services.
 */
package com.allefen.view_rankings.view;

import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AppUserService> appUserServiceProvider;

  /**
   * Providers are kept, not resolved; every injectMembers call asks them again, so an unscoped
   * binding yields a new service each time.
   */
  public MainActivity_MembersInjector(
      Provider<RankingService> rankingServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AppUserService> appUserServiceProvider) {
    this.rankingServiceProvider = rankingServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.appUserServiceProvider = appUserServiceProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<RankingService> rankingServiceProvider, Provider<RaceService> raceServiceProvider, Provider<AnalyticsService> analyticsServiceProvider, Provider<AppUserService> appUserServiceProvider) {
    return new MainActivity_MembersInjector(rankingServiceProvider, raceServiceProvider, analyticsServiceProvider, appUserServiceProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Each get() runs just before its assignment, so if one provider throws, the fields after it
    // stay unset.
    injectRankingService(instance, rankingServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectAppUserService(instance, appUserServiceProvider.get());
  }

  public static void injectRankingService(MainActivity instance,
      RankingService rankingService) {
    // Assigns the field directly, so it must be non-private and reachable from this package.
    instance.rankingService = rankingService;
  }

  public static void injectRaceService(MainActivity instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAnalyticsService(MainActivity instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectAppUserService(MainActivity instance,
      AppUserService appUserService) {
    instance.appUserService = appUserService;
  }
}
