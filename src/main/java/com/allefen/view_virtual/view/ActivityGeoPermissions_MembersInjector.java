/*
 * Assigns the analyticsService field of an ActivityGeoPermissions from the Provider it holds. Each
 * injectMembers call takes one instance from the Provider and passes it to the static
 * injectAnalyticsService, which can also be called directly. It works because the field is
 * protected and both classes share a package.
 */
package com.allefen.view_virtual.view;

import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ActivityGeoPermissions_MembersInjector implements MembersInjector<ActivityGeoPermissions> {
  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public ActivityGeoPermissions_MembersInjector(
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityGeoPermissions> create(
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new ActivityGeoPermissions_MembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityGeoPermissions instance) {
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectAnalyticsService(ActivityGeoPermissions instance,
      VVAnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
