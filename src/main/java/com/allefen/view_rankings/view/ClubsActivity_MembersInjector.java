/*
 * Fills the three @Inject service fields of ClubsActivity from Dagger providers. create builds an
 * injector that holds one provider per service. injectMembers takes one value from each provider
 * and writes the athlete, ranking and analytics services, in that order, through static setters
 * that can also be called alone. ClubsActivity reads rankingService and analyticsService right
 * after the component inject call in its init, so these fields must be set by then.
 */
package com.allefen.view_rankings.view;

import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ClubsActivity_MembersInjector implements MembersInjector<ClubsActivity> {
  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ClubsActivity_MembersInjector(
      Provider<AthleteService> athleteServiceProvider,
      Provider<RankingService> rankingServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.athleteServiceProvider = athleteServiceProvider;
    this.rankingServiceProvider = rankingServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ClubsActivity> create(
      Provider<AthleteService> athleteServiceProvider,
      Provider<RankingService> rankingServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ClubsActivity_MembersInjector(athleteServiceProvider, rankingServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ClubsActivity instance) {
    // Each provider is read only when injection runs, and the setters accept whatever value it
    // returns without checking it.
    injectAthleteService(instance, athleteServiceProvider.get());
    injectRankingService(instance, rankingServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * The setters write the fields directly, which works because ClubsActivity declares them
   * protected in this same package.
   */
  public static void injectAthleteService(ClubsActivity instance, AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectRankingService(ClubsActivity instance, RankingService rankingService) {
    instance.rankingService = rankingService;
  }

  public static void injectAnalyticsService(ClubsActivity instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
