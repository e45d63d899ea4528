/*
 * Assigns the seven services that ActivityTrackingDone marks with @Inject, acting as a Dagger
 * MembersInjector. It keeps one Provider per field, and injectMembers asks each provider for an
 * instance and writes it straight into the activity's protected field through a static setter.
 * Sharing the activity's package is what lets it reach those protected fields.
 */
package com.allefen.view_virtual.view;

import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The providers are fixed after construction and are asked again on every injectMembers call, so
 * each binding's scope decides whether instances are shared.
 */
public final class ActivityTrackingDone_MembersInjector implements MembersInjector<ActivityTrackingDone> {
  private final Provider<CVRaceService> raceServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  private final Provider<CVTrackingService> trackingServiceProvider;

  private final Provider<AppUserService> appUserServiceProvider;

  private final Provider<CVFeedbackService> feedbackServiceProvider;

  private final Provider<AppService> appServiceProvider;

  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public ActivityTrackingDone_MembersInjector(Provider<CVRaceService> raceServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<CVTrackingService> trackingServiceProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<CVFeedbackService> feedbackServiceProvider, Provider<AppService> appServiceProvider,
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.trackingServiceProvider = trackingServiceProvider;
    this.appUserServiceProvider = appUserServiceProvider;
    this.feedbackServiceProvider = feedbackServiceProvider;
    this.appServiceProvider = appServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the providers in the same order that
   * injectMembers uses.
   */
  public static MembersInjector<ActivityTrackingDone> create(
      Provider<CVRaceService> raceServiceProvider, Provider<AssetsService> assetsServiceProvider,
      Provider<CVTrackingService> trackingServiceProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<CVFeedbackService> feedbackServiceProvider, Provider<AppService> appServiceProvider,
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new ActivityTrackingDone_MembersInjector(raceServiceProvider, assetsServiceProvider,
        trackingServiceProvider, appUserServiceProvider, feedbackServiceProvider, appServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityTrackingDone instance) {
    // Each provider is queried once per injection, in a fixed order; if one throws, the fields
    // after it stay unset.
    injectRaceService(instance, raceServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
    injectTrackingService(instance, trackingServiceProvider.get());
    injectAppUserService(instance, appUserServiceProvider.get());
    injectFeedbackService(instance, feedbackServiceProvider.get());
    injectAppService(instance, appServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * Each static setter writes one field directly without a null check, so it can also be called
   * alone to replace a single service.
   */
  public static void injectRaceService(ActivityTrackingDone instance, CVRaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAssetsService(ActivityTrackingDone instance,
      AssetsService assetsService) {
    instance.assetsService = assetsService;
  }

  public static void injectTrackingService(ActivityTrackingDone instance,
      CVTrackingService trackingService) {
    instance.trackingService = trackingService;
  }

  public static void injectAppUserService(ActivityTrackingDone instance,
      AppUserService appUserService) {
    instance.appUserService = appUserService;
  }

  public static void injectFeedbackService(ActivityTrackingDone instance,
      CVFeedbackService feedbackService) {
    instance.feedbackService = feedbackService;
  }

  public static void injectAppService(ActivityTrackingDone instance, AppService appService) {
    instance.appService = appService;
  }

  public static void injectAnalyticsService(ActivityTrackingDone instance,
      VVAnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
