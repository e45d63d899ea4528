/*
 * Fills an already created ImageViewerActivity with its AnalyticsService. create() and the
 * constructor both keep a Provider, and each injectMembers call fetches a value from it and hands
 * it to the static setter.
 */
package com.allefen.view_rankings.view;

import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger injector that sets the analytics service field on an ImageViewerActivity.
 */
public final class ImageViewerActivity_MembersInjector implements MembersInjector<ImageViewerActivity> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ImageViewerActivity_MembersInjector(Provider<AnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ImageViewerActivity> create(
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ImageViewerActivity_MembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ImageViewerActivity instance) {
    // get() is called on every injection, so whether activities share one service depends on how
    // the provider is scoped.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * Static so a component can set the field without an injector instance; the field must be
   * reachable from this package.
   */
  public static void injectAnalyticsService(ImageViewerActivity instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
