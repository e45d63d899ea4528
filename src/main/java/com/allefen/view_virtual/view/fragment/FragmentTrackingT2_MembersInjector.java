/*
 * Dagger members injector for FragmentTrackingT2. Each injectMembers call takes one
 * VVAnalyticsService from each of two providers and assigns them in a fixed order.
 */
package com.allefen.view_virtual.view.fragment;

import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentTrackingT2_MembersInjector
    implements MembersInjector<FragmentTrackingT2> {
  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  private final Provider<VVAnalyticsService> trackingAnalyticsServiceProvider;

  public FragmentTrackingT2_MembersInjector(
      Provider<VVAnalyticsService> analyticsServiceProvider,
      Provider<VVAnalyticsService> trackingAnalyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.trackingAnalyticsServiceProvider = trackingAnalyticsServiceProvider;
  }

  public static MembersInjector<FragmentTrackingT2> create(
      Provider<VVAnalyticsService> analyticsServiceProvider,
      Provider<VVAnalyticsService> trackingAnalyticsServiceProvider) {
    return new FragmentTrackingT2_MembersInjector(analyticsServiceProvider, trackingAnalyticsServiceProvider);
  }

  @Override
  public void injectMembers(FragmentTrackingT2 instance) {
    FragmentSelfieAbstract_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    // Runs after the superclass injection, so the value from trackingAnalyticsServiceProvider is
    // the last one written to the analyticsService field reached through FragmentTrackingT2.
    injectAnalyticsService(instance, trackingAnalyticsServiceProvider.get());
  }

  public static void injectAnalyticsService(
      FragmentTrackingT2 instance, VVAnalyticsService analyticsService) {
    // Plain field write, so the field must be visible from this package; a private field would not
    // compile.
    instance.analyticsService = analyticsService;
  }
}
