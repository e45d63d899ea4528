/*
 * Fills six service fields of a FragmentEventDetail from six javax.inject Providers held by this
 * injector. The constructor or the static create method stores the providers. Each injectMembers
 * call asks every provider once and passes the value to a matching static setter, which writes the
 * fragment field directly. The setters can also be called alone to set a single field. They reach
 * the fields without accessors, so those fields must be visible from this package.
 */
package com.allefen.view_virtual.view.fragment;

import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds only providers and no per-fragment state, so one injector can fill any number of fragments
 * in turn.
 */
public final class FragmentEventDetail_MembersInjector implements MembersInjector<FragmentEventDetail> {
  /**
   * Each provider feeds exactly one inject method below. raceServiceProvider supplies the
   * CVRaceService, while copRaceServiceProvider supplies the separate RaceService type for the
   * copRaceService field.
   */
  private final Provider<VirtualRacesService> virtualRacesServiceProvider;

  private final Provider<CVRaceService> raceServiceProvider;

  private final Provider<AppService> appServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  private final Provider<RaceService> copRaceServiceProvider;

  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public FragmentEventDetail_MembersInjector(
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<CVRaceService> raceServiceProvider, Provider<AppService> appServiceProvider,
      Provider<AssetsService> assetsServiceProvider, Provider<RaceService> copRaceServiceProvider,
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.virtualRacesServiceProvider = virtualRacesServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.appServiceProvider = appServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.copRaceServiceProvider = copRaceServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Factory that builds the same injector as the constructor, taking the providers in the same
   * order, and returns it typed as the MembersInjector interface.
   */
  public static MembersInjector<FragmentEventDetail> create(
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<CVRaceService> raceServiceProvider, Provider<AppService> appServiceProvider,
      Provider<AssetsService> assetsServiceProvider, Provider<RaceService> copRaceServiceProvider,
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new FragmentEventDetail_MembersInjector(virtualRacesServiceProvider, raceServiceProvider, appServiceProvider, assetsServiceProvider, copRaceServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(FragmentEventDetail instance) {
    // Providers are queried here at injection time, not when the injector is built, so each
    // fragment gets whatever its provider returns at that moment. The six writes touch separate
    // fields, so their order does not change the outcome.
    injectVirtualRacesService(instance, virtualRacesServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAppService(instance, appServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
    injectCopRaceService(instance, copRaceServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectVirtualRacesService(FragmentEventDetail instance,
      VirtualRacesService virtualRacesService) {
    // A plain assignment with no null check, so a null from a provider is stored as is.
    instance.virtualRacesService = virtualRacesService;
  }

  public static void injectRaceService(FragmentEventDetail instance, CVRaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAppService(FragmentEventDetail instance, AppService appService) {
    instance.appService = appService;
  }

  public static void injectAssetsService(FragmentEventDetail instance, AssetsService assetsService) {
    instance.assetsService = assetsService;
  }

  public static void injectCopRaceService(FragmentEventDetail instance,
      RaceService copRaceService) {
    instance.copRaceService = copRaceService;
  }

  public static void injectAnalyticsService(FragmentEventDetail instance,
      VVAnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
