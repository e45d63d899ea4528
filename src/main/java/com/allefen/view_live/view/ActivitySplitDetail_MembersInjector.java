/*
 * Sets the six @Inject service fields of an ActivitySplitDetail from Dagger providers. The
 * constructor, or create, stores one Provider per service. injectMembers calls get on each
 * provider in a fixed order and assigns the result through static per-field methods. Those methods
 * can also be called alone to set a single field.
 */
package com.allefen.view_live.view;

import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes the fields directly, which works because they are package-private or protected and this
 * class is in the same package.
 */
public final class ActivitySplitDetail_MembersInjector implements MembersInjector<ActivitySplitDetail> {
  private final Provider<RaceService> raceServiceProvider;

  private final Provider<YoutubeServiceImpl> youtubeServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<IMapService> mapServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  public ActivitySplitDetail_MembersInjector(Provider<RaceService> raceServiceProvider,
      Provider<YoutubeServiceImpl> youtubeServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PhotoService> photoServiceProvider, Provider<IMapService> mapServiceProvider,
      Provider<AssetsService> assetsServiceProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.youtubeServiceProvider = youtubeServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.mapServiceProvider = mapServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
  }

  /**
   * Same as calling the constructor; the providers are stored, not called, until injectMembers
   * runs.
   */
  public static MembersInjector<ActivitySplitDetail> create(Provider<RaceService> raceServiceProvider,
      Provider<YoutubeServiceImpl> youtubeServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PhotoService> photoServiceProvider, Provider<IMapService> mapServiceProvider,
      Provider<AssetsService> assetsServiceProvider) {
    return new ActivitySplitDetail_MembersInjector(raceServiceProvider, youtubeServiceProvider, analyticsServiceProvider, photoServiceProvider, mapServiceProvider, assetsServiceProvider);
  }

  /**
   * Calls get on each provider once per call. Whether this yields a new instance or a shared one
   * depends on how each provider is bound.
   */
  @Override
  public void injectMembers(ActivitySplitDetail instance) {
    injectRaceService(instance, raceServiceProvider.get());
    injectYoutubeService(instance, youtubeServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectPhotoService(instance, photoServiceProvider.get());
    injectMapService(instance, mapServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
  }

  /**
   * Each static setter overwrites whatever value the field held before, so calling inject again
   * replaces all six services.
   */
  public static void injectRaceService(ActivitySplitDetail instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectYoutubeService(ActivitySplitDetail instance,
      YoutubeServiceImpl youtubeService) {
    instance.youtubeService = youtubeService;
  }

  public static void injectAnalyticsService(ActivitySplitDetail instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectPhotoService(ActivitySplitDetail instance, PhotoService photoService) {
    instance.photoService = photoService;
  }

  public static void injectMapService(ActivitySplitDetail instance, IMapService mapService) {
    instance.mapService = mapService;
  }

  public static void injectAssetsService(ActivitySplitDetail instance, AssetsService assetsService) {
    instance.assetsService = assetsService;
  }
}
