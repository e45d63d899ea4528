/*
 * Dagger members injector for ActivityYoutubePlayer that holds one provider for each of its three
 * injected fields. On every injectMembers call it asks each provider for an instance and writes it
 * straight into the package-private field: Twitter first, then YouTube, then analytics. The static
 * inject methods set a single field without the providers.
 */
package com.allefen.view_live.view;

import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills ActivityYoutubePlayer's own fields; the component fills the LiveParentActivity ones
 * through LiveParentActivity_MembersInjector.
 */
public final class ActivityYoutubePlayer_MembersInjector implements MembersInjector<ActivityYoutubePlayer> {
  /**
   * Whether get returns a new or a shared instance depends on the binding's scope in the
   * component, not on this class.
   */
  private final Provider<TwitterService> twitterServiceProvider;

  private final Provider<YoutubeServiceImpl> youtubeServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivityYoutubePlayer_MembersInjector(Provider<TwitterService> twitterServiceProvider,
      Provider<YoutubeServiceImpl> youtubeServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.twitterServiceProvider = twitterServiceProvider;
    this.youtubeServiceProvider = youtubeServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityYoutubePlayer> create(
      Provider<TwitterService> twitterServiceProvider,
      Provider<YoutubeServiceImpl> youtubeServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    // Only stores the providers; nothing is fetched until injectMembers runs.
    return new ActivityYoutubePlayer_MembersInjector(twitterServiceProvider, youtubeServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityYoutubePlayer instance) {
    // get runs on each call, so injecting twice may hand out two different instances of an
    // unscoped binding.
    injectTwitterService(instance, twitterServiceProvider.get());
    injectYoutubeService(instance, youtubeServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectTwitterService(ActivityYoutubePlayer instance,
      TwitterService twitterService) {
    // Direct field writes, which is why this class sits in the activity's package.
    instance.twitterService = twitterService;
  }

  public static void injectYoutubeService(ActivityYoutubePlayer instance,
      YoutubeServiceImpl youtubeService) {
    instance.youtubeService = youtubeService;
  }

  public static void injectAnalyticsService(ActivityYoutubePlayer instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
