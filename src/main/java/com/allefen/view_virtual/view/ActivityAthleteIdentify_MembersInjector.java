/*
 * Fills the four service fields of an ActivityAthleteIdentify instance, following Dagger's
 * MembersInjector contract. The providers are fixed when the injector is created. Each
 * injectMembers call takes one object from every provider and assigns it through a static helper
 * per field. Those helpers can also be called on their own to set a single field, for example to
 * supply a test double.
 */
package com.allefen.view_virtual.view;

import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_virtual.service.inscription.CVInscriptionService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityAthleteIdentify_MembersInjector implements MembersInjector<ActivityAthleteIdentify> {
  /**
   * Every injectMembers call invokes get(), so whether instances are shared between activities
   * depends on how each provider is scoped.
   */
  private final Provider<AssetsService> assetsServiceProvider;

  private final Provider<CVInscriptionService> inscriptionServiceProvider;

  private final Provider<CVRaceService> raceServiceProvider;

  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public ActivityAthleteIdentify_MembersInjector(
      Provider<AssetsService> assetsServiceProvider,
      Provider<CVInscriptionService> inscriptionServiceProvider,
      Provider<CVRaceService> raceServiceProvider,
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.assetsServiceProvider = assetsServiceProvider;
    this.inscriptionServiceProvider = inscriptionServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Static factory that does exactly what the constructor does.
   */
  public static MembersInjector<ActivityAthleteIdentify> create(
      Provider<AssetsService> assetsServiceProvider,
      Provider<CVInscriptionService> inscriptionServiceProvider,
      Provider<CVRaceService> raceServiceProvider,
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new ActivityAthleteIdentify_MembersInjector(
        assetsServiceProvider,
        inscriptionServiceProvider,
        raceServiceProvider,
        analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityAthleteIdentify instance) {
    // Fields are assigned in this order; if a provider throws, the fields set before it keep their
    // new values and the ones after it stay unset.
    injectAssetsService(instance, assetsServiceProvider.get());
    injectInscriptionService(instance, inscriptionServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectAssetsService(
      ActivityAthleteIdentify instance, AssetsService assetsService) {
    // Writes the field directly, which works because ActivityAthleteIdentify is in the same
    // package and the field is not private.
    instance.assetsService = assetsService;
  }

  public static void injectInscriptionService(
      ActivityAthleteIdentify instance, CVInscriptionService inscriptionService) {
    instance.inscriptionService = inscriptionService;
  }

  public static void injectRaceService(
      ActivityAthleteIdentify instance, CVRaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAnalyticsService(
      ActivityAthleteIdentify instance, VVAnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
