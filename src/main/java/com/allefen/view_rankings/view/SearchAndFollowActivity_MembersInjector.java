/*
 * Sets the four service fields of a SearchAndFollowActivity from four javax.inject providers. The
 * providers are stored at construction and read only when injectMembers runs. That method fetches
 * one value from each provider and hands it to the matching static setter. Each setter can also be
 * called on its own to set a single field.
 */
package com.allefen.view_rankings.view;

import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchAndFollowActivity_MembersInjector implements MembersInjector<SearchAndFollowActivity> {
  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  /**
   * No provider is queried here, so building the injector does not depend on the services existing
   * yet.
   */
  public SearchAndFollowActivity_MembersInjector(
      Provider<RankingService> rankingServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.rankingServiceProvider = rankingServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<SearchAndFollowActivity> create(
      Provider<RankingService> rankingServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new SearchAndFollowActivity_MembersInjector(rankingServiceProvider, raceServiceProvider, athleteServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(SearchAndFollowActivity instance) {
    // get() is called once per provider on every injection, in the order ranking, race, athlete,
    // analytics. Whether each call yields a new or a shared service depends on how that provider
    // is bound.
    injectRankingService(instance, rankingServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * Writes the activity field directly, so that field must be visible to this class, which sits in
   * the same package.
   */
  public static void injectRankingService(SearchAndFollowActivity instance,
      RankingService rankingService) {
    instance.rankingService = rankingService;
  }

  public static void injectRaceService(SearchAndFollowActivity instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAthleteService(SearchAndFollowActivity instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectAnalyticsService(SearchAndFollowActivity instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
