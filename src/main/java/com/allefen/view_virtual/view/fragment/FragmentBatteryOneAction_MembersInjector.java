/*
 * Puts the fragment's analytics service into its protected field. injectMembers fetches an
 * instance from the provider and passes it to the static injectAnalyticsService, which writes the
 * field directly. Callers holding a ready instance can use the static form without any provider.
 */
package com.allefen.view_virtual.view.fragment;

import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentBatteryOneAction_MembersInjector implements MembersInjector<FragmentBatteryOneAction> {
  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public FragmentBatteryOneAction_MembersInjector(
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<FragmentBatteryOneAction> create(
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new FragmentBatteryOneAction_MembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(FragmentBatteryOneAction instance) {
    // The provider is queried once per injection; whether repeated calls share one instance
    // depends on its binding.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectAnalyticsService(
      FragmentBatteryOneAction instance, VVAnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
