/*
 * Fills the two injected service fields of an ActivitySwitchEvent from Dagger providers. create
 * builds an injector that holds the providers, and injectMembers takes one value from each
 * provider and writes it through the static setters. Those setters can also be called alone.
 */
package com.allefen.view_rankings.view;

import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivitySwitchEvent_MembersInjector
    implements MembersInjector<ActivitySwitchEvent> {
  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivitySwitchEvent_MembersInjector(
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivitySwitchEvent> create(
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivitySwitchEvent_MembersInjector(raceServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivitySwitchEvent instance) {
    // The race service is written before the analytics service, and each provider is read only
    // when injection runs.
    injectRaceService(instance, raceServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * Writes the field directly, so the field must be visible from this package.
   */
  public static void injectRaceService(ActivitySwitchEvent instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAnalyticsService(ActivitySwitchEvent instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
