/*
 * Dagger members injector that gives each FragmentTrackingT3 one VVAnalyticsService from its
 * provider on every injectMembers call.
 */
package com.allefen.view_virtual.view.fragment;

import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentTrackingT3_MembersInjector
    implements MembersInjector<FragmentTrackingT3> {
  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public FragmentTrackingT3_MembersInjector(
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<FragmentTrackingT3> create(
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new FragmentTrackingT3_MembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(FragmentTrackingT3 instance) {
    // get() is called once per injection, so whether instances share a service depends on how the
    // provider is scoped.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectAnalyticsService(
      FragmentTrackingT3 instance, VVAnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
