/*
 * Fills AthleteDataBasicFragment's analyticsService field from a Provider. injectMembers asks the
 * provider for one instance on each call and passes it to the static injectAnalyticsService, which
 * writes the field directly. The subclass injectors call that static method as well, so the base
 * field is filled for them too.
 */
package com.allefen.view_rankings.fragment;

import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AthleteDataBasicFragment_MembersInjector implements MembersInjector<AthleteDataBasicFragment> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  public AthleteDataBasicFragment_MembersInjector(
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<AthleteDataBasicFragment> create(
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new AthleteDataBasicFragment_MembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(AthleteDataBasicFragment instance) {
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectAnalyticsService(AthleteDataBasicFragment instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
