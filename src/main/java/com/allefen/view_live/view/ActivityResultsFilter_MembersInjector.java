/*
 * Dagger members injector that fills ActivityResultsFilter's two injected fields from providers.
 * injectMembers takes one instance from each provider per call and hands it to the static helpers,
 * which assign the protected fields directly; that field access is why the class sits in the same
 * package as the activity.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityResultsFilter_MembersInjector implements MembersInjector<ActivityResultsFilter> {
  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivityResultsFilter_MembersInjector(Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityResultsFilter> create(Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivityResultsFilter_MembersInjector(raceServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityResultsFilter instance) {
    // Whether get returns a fresh or shared instance depends on the scope of each binding.
    injectRaceService(instance, raceServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectRaceService(ActivityResultsFilter instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAnalyticsService(ActivityResultsFilter instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
