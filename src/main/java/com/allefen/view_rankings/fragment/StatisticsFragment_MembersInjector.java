/*
 * Dagger members injector that fills the ranking and analytics service fields of a
 * StatisticsFragment. The constructor and create only store the two providers, and nothing is
 * fetched from them until injectMembers runs. Each injectMembers call asks both providers again,
 * so whether instances are shared depends on the providers passed in. The static inject methods
 * set one field directly with a value the caller already holds.
 */
package com.allefen.view_rankings.fragment;

import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger injector that sets the ranking and analytics service fields on a StatisticsFragment.
 */
public final class StatisticsFragment_MembersInjector implements MembersInjector<StatisticsFragment> {
  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public StatisticsFragment_MembersInjector(Provider<RankingService> rankingServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.rankingServiceProvider = rankingServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<StatisticsFragment> create(
      Provider<RankingService> rankingServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new StatisticsFragment_MembersInjector(rankingServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(StatisticsFragment instance) {
    // Ranking is fetched and set before analytics; a provider that throws leaves the later field
    // untouched.
    injectRankingService(instance, rankingServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectRankingService(StatisticsFragment instance,
      RankingService rankingService) {
    instance.rankingService = rankingService;
  }

  public static void injectAnalyticsService(StatisticsFragment instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
