/*
 * Sets the three service fields of a ComparatorFragment from Dagger Providers. injectMembers calls
 * get() on each provider once per call, in the order ranking, athlete, analytics, and assigns each
 * result through a static helper. Those helpers can also be called on their own to set a single
 * field directly.
 */
package com.allefen.view_rankings.fragment;

import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ComparatorFragment_MembersInjector implements MembersInjector<ComparatorFragment> {
  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ComparatorFragment_MembersInjector(
      Provider<RankingService> rankingServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.rankingServiceProvider = rankingServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ComparatorFragment> create(
      Provider<RankingService> rankingServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ComparatorFragment_MembersInjector(
        rankingServiceProvider, athleteServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ComparatorFragment instance) {
    // Each injection asks the provider anew, so whether two fragments share a service instance
    // depends on how that provider is bound.
    injectRankingService(instance, rankingServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * Writes the field directly, which requires the field to be reachable from this package.
   */
  public static void injectRankingService(
      ComparatorFragment instance, RankingService rankingService) {
    instance.rankingService = rankingService;
  }

  public static void injectAthleteService(
      ComparatorFragment instance, AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectAnalyticsService(
      ComparatorFragment instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
