/*
 * Sets the single analyticsService field of an ActivityBatteryOptimizations instance from its
 * provider, following Dagger's MembersInjector contract. injectMembers takes a fresh value from
 * the provider on every call, and the static helper sets the field directly, so it can also be
 * called without an injector instance.
 */
package com.allefen.view_virtual.view;

import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityBatteryOptimizations_MembersInjector implements MembersInjector<ActivityBatteryOptimizations> {
  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public ActivityBatteryOptimizations_MembersInjector(
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityBatteryOptimizations> create(
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new ActivityBatteryOptimizations_MembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityBatteryOptimizations instance) {
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectAnalyticsService(
      ActivityBatteryOptimizations instance, VVAnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
