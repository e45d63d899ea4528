/*
 * Sets FragmentBatteryMultiActions.analyticsService through Dagger's MembersInjector contract.
 * injectMembers takes a value from the provider at call time, while the static
 * injectAnalyticsService lets a caller pass an instance already in hand.
 */
package com.allefen.view_virtual.view.fragment;

import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentBatteryMultiActions_MembersInjector implements MembersInjector<FragmentBatteryMultiActions> {
  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public FragmentBatteryMultiActions_MembersInjector(
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<FragmentBatteryMultiActions> create(
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new FragmentBatteryMultiActions_MembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(FragmentBatteryMultiActions instance) {
    // The provider is queried on every call, so repeated injection gives a shared or a fresh
    // service depending on the provider's binding.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectAnalyticsService(FragmentBatteryMultiActions instance,
      VVAnalyticsService analyticsService) {
    // The field is assigned directly, so analyticsService in the fragment must stay non-private.
    instance.analyticsService = analyticsService;
  }
}
