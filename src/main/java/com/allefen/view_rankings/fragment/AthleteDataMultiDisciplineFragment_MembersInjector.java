/*
 * Fills both analyticsService fields of AthleteDataMultiDisciplineFragment. The subclass declares
 * a field of the same name that hides the base one, so each field has its own provider.
 * injectMembers sets the base field through the base injector's static method and then sets the
 * subclass field, asking each provider once per call. Drawing methods inherited from the base
 * class read the base field, while the subclass's init reads the subclass field.
 */
package com.allefen.view_rankings.fragment;

import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AthleteDataMultiDisciplineFragment_MembersInjector implements MembersInjector<AthleteDataMultiDisciplineFragment> {
  private final Provider<AnalyticsService> baseAnalyticsServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public AthleteDataMultiDisciplineFragment_MembersInjector(
      Provider<AnalyticsService> baseAnalyticsServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.baseAnalyticsServiceProvider = baseAnalyticsServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<AthleteDataMultiDisciplineFragment> create(
      Provider<AnalyticsService> baseAnalyticsServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new AthleteDataMultiDisciplineFragment_MembersInjector(baseAnalyticsServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(AthleteDataMultiDisciplineFragment instance) {
    AthleteDataBasicFragment_MembersInjector.injectAnalyticsService(instance, baseAnalyticsServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectAnalyticsService(AthleteDataMultiDisciplineFragment instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
