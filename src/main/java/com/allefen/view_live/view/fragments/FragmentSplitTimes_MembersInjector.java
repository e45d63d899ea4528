/*
 * Gives FragmentSplitTimes its two @Inject fields, analyticsService and raceService, for Dagger.
 * injectMembers pulls one value from each stored Provider and writes it straight into the
 * package-visible field through the static setters. The constructor and create only keep the
 * providers; values are fetched on each injectMembers call.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentSplitTimes_MembersInjector implements MembersInjector<FragmentSplitTimes> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  public FragmentSplitTimes_MembersInjector(Provider<AnalyticsService> analyticsServiceProvider,
      Provider<RaceService> raceServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
  }

  public static MembersInjector<FragmentSplitTimes> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<RaceService> raceServiceProvider) {
    return new FragmentSplitTimes_MembersInjector(analyticsServiceProvider, raceServiceProvider);
  }

  @Override
  public void injectMembers(FragmentSplitTimes instance) {
    // analyticsService is set before raceService; a get() that throws leaves raceService unset.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
  }

  public static void injectAnalyticsService(FragmentSplitTimes instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectRaceService(FragmentSplitTimes instance, RaceService raceService) {
    instance.raceService = raceService;
  }
}
