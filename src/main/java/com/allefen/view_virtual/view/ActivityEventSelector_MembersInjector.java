/*
 * Sets the analyticsService field of an ActivityEventSelector from a Provider. injectMembers
 * fetches an instance each time it runs and hands it to the static injectAnalyticsService, which
 * writes the field directly. The field is protected and this class sits in the same package, which
 * is what lets it assign the field.
 */
package com.allefen.view_virtual.view;

import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ActivityEventSelector_MembersInjector implements MembersInjector<ActivityEventSelector> {
  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public ActivityEventSelector_MembersInjector(
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityEventSelector> create(
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new ActivityEventSelector_MembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityEventSelector instance) {
    // A fresh Provider.get call is made for each injected activity.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectAnalyticsService(ActivityEventSelector instance,
      VVAnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
