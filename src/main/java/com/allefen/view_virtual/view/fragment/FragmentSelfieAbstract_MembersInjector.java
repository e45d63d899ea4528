/*
 * Fills the analytics service field of a FragmentSelfieAbstract from one provider. injectMembers
 * asks the provider on each call and hands the value to the static setter, which can also be used
 * alone.
 */
package com.allefen.view_virtual.view.fragment;

import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentSelfieAbstract_MembersInjector implements MembersInjector<FragmentSelfieAbstract> {
  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public FragmentSelfieAbstract_MembersInjector(
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<FragmentSelfieAbstract> create(
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new FragmentSelfieAbstract_MembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(FragmentSelfieAbstract instance) {
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectAnalyticsService(FragmentSelfieAbstract instance,
      VVAnalyticsService analyticsService) {
    // Writes the protected field directly with no null check, which works only because this
    // injector shares the fragment's package.
    instance.analyticsService = analyticsService;
  }
}
