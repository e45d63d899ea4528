/*
 * Fills the analyticsService field of an ActivityUrlOpener from a Provider kept since
 * construction; injectMembers takes one instance per call and hands it to the static setter.
 */
package com.allefen.view_live.view;

import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityUrlOpener_MembersInjector implements MembersInjector<ActivityUrlOpener> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivityUrlOpener_MembersInjector(Provider<AnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityUrlOpener> create(
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivityUrlOpener_MembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityUrlOpener instance) {
    // The provider is queried anew each time, so the field gets whatever instance that provider's
    // scope yields at that moment.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectAnalyticsService(ActivityUrlOpener instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
