/*
 * Dagger members injector for ActivityTrainingDetail. It holds one provider per injected field,
 * and injectMembers takes a value from each in a fixed order (virtual races, race, assets,
 * analytics) and writes it through the matching static setter. create and the constructor only
 * store the providers, and no provider is called until injectMembers runs. The static setters can
 * also be called on their own to assign a single field.
 */
package com.allefen.view_virtual.view;

import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityTrainingDetail_MembersInjector implements MembersInjector<ActivityTrainingDetail> {
  private final Provider<VirtualRacesService> virtualRacesServiceProvider;

  private final Provider<CVRaceService> raceServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public ActivityTrainingDetail_MembersInjector(
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<CVRaceService> raceServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.virtualRacesServiceProvider = virtualRacesServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityTrainingDetail> create(
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<CVRaceService> raceServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new ActivityTrainingDetail_MembersInjector(virtualRacesServiceProvider, raceServiceProvider, assetsServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityTrainingDetail instance) {
    // get is called once per field on each injectMembers call, so the instance injected is
    // whatever the provider hands out at that moment.
    injectVirtualRacesService(instance, virtualRacesServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectVirtualRacesService(ActivityTrainingDetail instance,
      VirtualRacesService virtualRacesService) {
    // These direct writes need the target fields to be non-private; they are protected, which
    // works because both classes share a package.
    instance.virtualRacesService = virtualRacesService;
  }

  public static void injectRaceService(ActivityTrainingDetail instance,
      CVRaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAssetsService(ActivityTrainingDetail instance,
      AssetsService assetsService) {
    instance.assetsService = assetsService;
  }

  public static void injectAnalyticsService(ActivityTrainingDetail instance,
      VVAnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
