/*
 * Dagger members injector for ActivityStatsAverages: it holds one provider each for the ranking
 * and analytics services and, on injectMembers, takes one instance from each and assigns it to the
 * activity's fields. The static inject methods write a single field directly, reaching the
 * protected fields through shared package access. The activity relies on both fields being set
 * before init uses them.
 */
package com.allefen.view_rankings.view;

import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Immutable after construction; the same injector can fill any number of activities.
 */
public final class ActivityStatsAverages_MembersInjector implements MembersInjector<ActivityStatsAverages> {
  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivityStatsAverages_MembersInjector(Provider<RankingService> rankingServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.rankingServiceProvider = rankingServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Factory equivalent to the constructor.
   */
  public static MembersInjector<ActivityStatsAverages> create(
      Provider<RankingService> rankingServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivityStatsAverages_MembersInjector(rankingServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityStatsAverages instance) {
    // Each injection calls get again, so whether activities share a service instance depends on
    // the provider's binding.
    injectRankingService(instance, rankingServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectRankingService(ActivityStatsAverages instance,
      RankingService rankingService) {
    // Overwrites any value already in the field.
    instance.rankingService = rankingService;
  }

  public static void injectAnalyticsService(ActivityStatsAverages instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
