/*
 * Fills the rankingService and analyticsService fields of an ActivityStatsParticipants instance
 * from two providers, through Dagger's MembersInjector interface. The constructor and create only
 * store the providers. Each injectMembers call asks both providers for a value at that moment and
 * passes them to the static inject methods, which assign the protected fields directly, so this
 * class has to live in the same package.
 */
package com.allefen.view_rankings.view;

import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityStatsParticipants_MembersInjector implements MembersInjector<ActivityStatsParticipants> {

    private final Provider<RankingService> rankingServiceProvider;
    private final Provider<AnalyticsService> analyticsServiceProvider;

    public ActivityStatsParticipants_MembersInjector(Provider<RankingService> rankingServiceProvider, Provider<AnalyticsService> analyticsServiceProvider) {
        this.rankingServiceProvider = rankingServiceProvider;
        this.analyticsServiceProvider = analyticsServiceProvider;
    }

    public static MembersInjector<ActivityStatsParticipants> create(Provider<RankingService> rankingServiceProvider, Provider<AnalyticsService> analyticsServiceProvider) {
        return new ActivityStatsParticipants_MembersInjector(rankingServiceProvider, analyticsServiceProvider);
    }

    @Override
    public void injectMembers(com.allefen.view_rankings.view.ActivityStatsParticipants instance) {
        // The ranking service is fetched and assigned before the analytics service. Whether get
        // returns a new or a shared object depends on the provider.
        injectRankingService(instance, rankingServiceProvider.get());
        injectAnalyticsService(instance, analyticsServiceProvider.get());
    }

    public static void injectRankingService(com.allefen.view_rankings.view.ActivityStatsParticipants instance, RankingService rankingService) {
        instance.rankingService = rankingService;
    }

    public static void injectAnalyticsService(com.allefen.view_rankings.view.ActivityStatsParticipants instance, AnalyticsService analyticsService) {
        instance.analyticsService = analyticsService;
    }
}
