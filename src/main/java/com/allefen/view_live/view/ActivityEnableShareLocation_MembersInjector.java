/*
 * Assigns the single @Inject field of ActivityEnableShareLocation, analyticsService, from the
 * provider kept by the constructor or create. injectMembers calls get() once per call and writes
 * the package-private field through the static setter. assetsService is not set here, because it
 * arrives through setAssetsService.
 */
package com.allefen.view_live.view;

import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityEnableShareLocation_MembersInjector
    implements MembersInjector<ActivityEnableShareLocation> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivityEnableShareLocation_MembersInjector(
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityEnableShareLocation> create(
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivityEnableShareLocation_MembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityEnableShareLocation instance) {
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectAnalyticsService(ActivityEnableShareLocation instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
