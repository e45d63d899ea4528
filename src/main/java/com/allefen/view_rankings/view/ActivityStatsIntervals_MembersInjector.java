/*
 * Sets the two @Inject fields of ActivityStatsIntervals from providers. injectMembers takes one
 * value from each provider, the ranking service first and then the analytics service. The static
 * inject methods assign the protected fields directly, which is possible because this class is in
 * the same package.
 */
package com.allefen.view_rankings.view;

import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityStatsIntervals_MembersInjector implements MembersInjector<ActivityStatsIntervals> {
  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivityStatsIntervals_MembersInjector(Provider<RankingService> rankingServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.rankingServiceProvider = rankingServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Static factory that is equivalent to calling the constructor with the same two providers.
   */
  public static MembersInjector<ActivityStatsIntervals> create(
      Provider<RankingService> rankingServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivityStatsIntervals_MembersInjector(rankingServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityStatsIntervals instance) {
    injectRankingService(instance, rankingServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * Usable on its own to set one field without going through the providers.
   */
  public static void injectRankingService(ActivityStatsIntervals instance,
      RankingService rankingService) {
    instance.rankingService = rankingService;
  }

  public static void injectAnalyticsService(ActivityStatsIntervals instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
