/*
 * Fills FragmentWarmingGPS's injected fields for Dagger. injectMembers takes one instance from
 * each provider and assigns it through static setters: first the superclass's analytics field
 * through FragmentSelfieAbstract_MembersInjector, then the four fields declared in
 * FragmentWarmingGPS.
 */
package com.allefen.view_virtual.view.fragment;

import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentWarmingGPS_MembersInjector implements MembersInjector<FragmentWarmingGPS> {
  /**
   * Provides the superclass's analytics service; it is separate from analyticsServiceProvider,
   * although both provide VVAnalyticsService.
   */
  private final Provider<VVAnalyticsService> selfieAnalyticsServiceProvider;

  private final Provider<RaceService> copRaceServiceProvider;

  private final Provider<com.allefen.core_sportmaniacs.service.race.RaceService>
      smRaceServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public FragmentWarmingGPS_MembersInjector(
      Provider<VVAnalyticsService> selfieAnalyticsServiceProvider,
      Provider<RaceService> copRaceServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.selfieAnalyticsServiceProvider = selfieAnalyticsServiceProvider;
    this.copRaceServiceProvider = copRaceServiceProvider;
    this.smRaceServiceProvider = smRaceServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Builds the same object as the constructor; the arguments must be passed in the same order.
   */
  public static MembersInjector<FragmentWarmingGPS> create(
      Provider<VVAnalyticsService> selfieAnalyticsServiceProvider,
      Provider<RaceService> copRaceServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new FragmentWarmingGPS_MembersInjector(selfieAnalyticsServiceProvider,
        copRaceServiceProvider, smRaceServiceProvider, assetsServiceProvider,
        analyticsServiceProvider);
  }

  @Override
  public void injectMembers(FragmentWarmingGPS instance) {
    // The superclass member is set before the subclass members; whether each get() returns a new
    // or a shared instance depends on how the provider is bound.
    FragmentSelfieAbstract_MembersInjector.injectAnalyticsService(instance, selfieAnalyticsServiceProvider.get());
    injectCopRaceService(instance, copRaceServiceProvider.get());
    injectSmRaceService(instance, smRaceServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * The setters write the protected fields directly, which works because this class shares the
   * fragment's package.
   */
  public static void injectCopRaceService(FragmentWarmingGPS instance, RaceService copRaceService) {
    instance.copRaceService = copRaceService;
  }

  public static void injectSmRaceService(FragmentWarmingGPS instance,
      com.allefen.core_sportmaniacs.service.race.RaceService smRaceService) {
    instance.smRaceService = smRaceService;
  }

  public static void injectAssetsService(FragmentWarmingGPS instance,
      AssetsService assetsService) {
    instance.assetsService = assetsService;
  }

  public static void injectAnalyticsService(FragmentWarmingGPS instance,
      VVAnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
