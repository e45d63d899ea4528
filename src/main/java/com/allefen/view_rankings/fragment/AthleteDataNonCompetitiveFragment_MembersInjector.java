/*
 * Fills both analyticsService fields of AthleteDataNonCompetitiveFragment. The subclass's field of
 * the same name hides the base one, so each field gets its own provider. injectMembers first sets
 * the base field through AthleteDataBasicFragment_MembersInjector's static method, then sets the
 * subclass field, asking each provider once per call. The inherited populate methods log through
 * the base field, while init logs through the subclass field.
 */
package com.allefen.view_rankings.fragment;

import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AthleteDataNonCompetitiveFragment_MembersInjector implements MembersInjector<AthleteDataNonCompetitiveFragment> {
  private final Provider<AnalyticsService> baseAnalyticsServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public AthleteDataNonCompetitiveFragment_MembersInjector(
      Provider<AnalyticsService> baseAnalyticsServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.baseAnalyticsServiceProvider = baseAnalyticsServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<AthleteDataNonCompetitiveFragment> create(
      Provider<AnalyticsService> baseAnalyticsServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new AthleteDataNonCompetitiveFragment_MembersInjector(baseAnalyticsServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(AthleteDataNonCompetitiveFragment instance) {
    AthleteDataBasicFragment_MembersInjector.injectAnalyticsService(instance, baseAnalyticsServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectAnalyticsService(AthleteDataNonCompetitiveFragment instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
