/*
 * Fills the two injected fields of an ActivitySwitchEvent, a RaceService and an AnalyticsService,
 * from Providers kept since construction. create and the constructor only store the providers.
 * injectMembers takes one instance from each and passes it to the matching static setter. The
 * setters write the protected fields directly, so they can also be called alone with any instance.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivitySwitchEvent_MembersInjector implements MembersInjector<ActivitySwitchEvent> {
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
    // The providers are asked again on each call, so whether two activities share a service
    // depends on how each provider is scoped.
    injectRaceService(instance, raceServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectRaceService(ActivitySwitchEvent instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAnalyticsService(ActivitySwitchEvent instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
