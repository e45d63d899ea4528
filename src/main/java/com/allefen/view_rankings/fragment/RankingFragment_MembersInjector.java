/*
 * Fills the rankingService, raceService and analyticsService fields of a RankingFragment from
 * Dagger providers. injectMembers asks each provider for a value on every call and assigns the
 * three in that order through static helpers, which callers can also use to set a single field.
 */
package com.allefen.view_rankings.fragment;

import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RankingFragment_MembersInjector implements MembersInjector<RankingFragment> {
  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  /**
   * The providers are kept rather than their values, so each injectMembers call draws from them
   * again. Whether that yields a new or a shared instance depends on each provider's binding.
   */
  public RankingFragment_MembersInjector(Provider<RankingService> rankingServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.rankingServiceProvider = rankingServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<RankingFragment> create(
      Provider<RankingService> rankingServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new RankingFragment_MembersInjector(
        rankingServiceProvider, raceServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(RankingFragment instance) {
    injectRankingService(instance, rankingServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectRankingService(RankingFragment instance,
      RankingService rankingService) {
    // Writes the protected field directly, which works because this class shares the fragment's
    // package. The value is stored as given, null included.
    instance.rankingService = rankingService;
  }

  public static void injectRaceService(RankingFragment instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAnalyticsService(RankingFragment instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
