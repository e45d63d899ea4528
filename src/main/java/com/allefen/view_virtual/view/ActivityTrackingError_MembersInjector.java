/*
 * Sets the two injected service fields of an ActivityTrackingError from Dagger providers. The
 * constructor or create only stores the providers. injectMembers then calls get on each, tracking
 * service first and analytics second, and passes the results to the static setters. Those setters
 * can also be called on their own with ready instances.
 */
package com.allefen.view_virtual.view;

import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityTrackingError_MembersInjector implements MembersInjector<ActivityTrackingError> {
  private final Provider<CVTrackingService> trackingServiceProvider;

  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public ActivityTrackingError_MembersInjector(
      Provider<CVTrackingService> trackingServiceProvider,
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.trackingServiceProvider = trackingServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityTrackingError> create(
      Provider<CVTrackingService> trackingServiceProvider,
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new ActivityTrackingError_MembersInjector(trackingServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityTrackingError instance) {
    injectTrackingService(instance, trackingServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectTrackingService(ActivityTrackingError instance,
      CVTrackingService trackingService) {
    // Writes the field directly, so trackingService in ActivityTrackingError must stay visible to
    // this package; making it private would break this assignment.
    instance.trackingService = trackingService;
  }

  public static void injectAnalyticsService(ActivityTrackingError instance,
      VVAnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
