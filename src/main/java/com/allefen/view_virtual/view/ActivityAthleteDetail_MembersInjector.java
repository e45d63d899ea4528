/*
 * Dagger members injector that fills the four service fields of an ActivityAthleteDetail. The
 * constructor or create stores one provider per service. Each injectMembers call then asks every
 * provider for an instance and assigns it through the matching static setter, in a fixed order.
 * The static setters can also be called on their own to set a single field.
 */
package com.allefen.view_virtual.view;

import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityAthleteDetail_MembersInjector implements MembersInjector<ActivityAthleteDetail> {
  /**
   * Providers are stored rather than instances, and get() runs on every injectMembers call, so
   * whether instances are shared depends on how each provider is scoped.
   */
  private final Provider<VirtualRacesService> virtualRacesServiceProvider;

  private final Provider<CVRaceService> raceServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public ActivityAthleteDetail_MembersInjector(
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<CVRaceService> raceServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.virtualRacesServiceProvider = virtualRacesServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Factory equivalent to the constructor, returning the injector through its MembersInjector
   * interface.
   */
  public static MembersInjector<ActivityAthleteDetail> create(
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<CVRaceService> raceServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new ActivityAthleteDetail_MembersInjector(
        virtualRacesServiceProvider,
        raceServiceProvider,
        assetsServiceProvider,
        analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityAthleteDetail instance) {
    // The services are fetched and assigned in declaration order, one provider call each, at the
    // time of injection rather than construction.
    injectVirtualRacesService(instance, virtualRacesServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectVirtualRacesService(
      ActivityAthleteDetail instance, VirtualRacesService virtualRacesService) {
    // Direct field writes, so these fields must stay accessible from this package for the injector
    // to compile.
    instance.virtualRacesService = virtualRacesService;
  }

  public static void injectRaceService(ActivityAthleteDetail instance, CVRaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAssetsService(ActivityAthleteDetail instance,
      AssetsService assetsService) {
    instance.assetsService = assetsService;
  }

  public static void injectAnalyticsService(ActivityAthleteDetail instance,
      VVAnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
