/*
 * Dagger members injector for the live module's FragmentSmallLivePlayer, filled from three
 * providers, each asked for one instance on every injectMembers call. The analytics service goes
 * into the subclass's own package-private field. The YouTube and race services go through setters
 * on the view_commons player it extends, so they reach that parent's fields.
 */
package com.allefen.view_live.view;

import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * ActivityYoutubePlayer calls the component's inject on the player, which ends here, both for a
 * new fragment and for one restored by the fragment manager.
 */
public final class FragmentSmallLivePlayer_MembersInjector implements MembersInjector<FragmentSmallLivePlayer> {
  private final Provider<YoutubeServiceImpl> youtubeServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  /**
   * RaceService from core_copernico; it reaches the player only through setCopernicoRaceService.
   */
  private final Provider<RaceService> raceServiceProvider;

  public FragmentSmallLivePlayer_MembersInjector(Provider<YoutubeServiceImpl> youtubeServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider, Provider<RaceService> raceServiceProvider) {
    this.youtubeServiceProvider = youtubeServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
  }

  public static MembersInjector<FragmentSmallLivePlayer> create(
      Provider<YoutubeServiceImpl> youtubeServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider, Provider<RaceService> raceServiceProvider) {
    return new FragmentSmallLivePlayer_MembersInjector(youtubeServiceProvider, analyticsServiceProvider, raceServiceProvider);
  }

  @Override
  public void injectMembers(FragmentSmallLivePlayer instance) {
    // Order of the three calls: YouTube, analytics, race.
    injectYoutubeService(instance, youtubeServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
  }

  /**
   * The player keeps the service in view_commons' own field, so it goes through its setter.
   */
  public static void injectYoutubeService(FragmentSmallLivePlayer instance,
      YoutubeServiceImpl youtubeService) {
    instance.setYoutubeService(youtubeService);
  }

  public static void injectAnalyticsService(FragmentSmallLivePlayer instance,
      AnalyticsService analyticsService) {
    // The field declared in the live module's subclass, written directly because it shares this
    // package.
    instance.analyticsService = analyticsService;
  }

  public static void injectRaceService(FragmentSmallLivePlayer instance, RaceService raceService) {
    // The setter's name differs from the injected type's name; the service passes straight
    // through.
    instance.setCopernicoRaceService(raceService);
  }
}
