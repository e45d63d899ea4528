/*
 * Fills the service fields of an ActivityInfoRace instance from thirteen javax.inject providers,
 * as a Dagger MembersInjector. A caller first builds the injector through create or the
 * constructor, which only store the providers, and then calls injectMembers once for each instance
 * to fill. injectMembers sets eight fields through the static methods of
 * LiveParentActivity_MembersInjector, then five more through this class's own static inject
 * methods. Each provider's get is called once per injectMembers call, so whether two activities
 * share a service object depends on the provider, not on this class.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityInfoRace_MembersInjector implements MembersInjector<ActivityInfoRace> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AthleteLocationService> athleteLocationServiceProvider;

  private final Provider<TwitterService> twitterServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  /**
   * Written out in full because the imported RaceService comes from core_copernico, while this
   * provider supplies the separate core_sportmaniacs RaceService type.
   */
  private final Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider;

  private final Provider<SocketService> socketServiceProvider;

  private final Provider<IMapService> mapServiceProvider;

  /**
   * A second provider of the same core_copernico RaceService type; it feeds the raceService field
   * set by this class's injectRaceService, while raceServiceProvider feeds the one set through
   * LiveParentActivity_MembersInjector.
   */
  private final Provider<RaceService> raceServiceProvider2;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  /**
   * Same AnalyticsService type as analyticsServiceProvider but kept apart: this one feeds this
   * class's injectAnalyticsService, the first one feeds the LiveParentActivity_MembersInjector
   * call.
   */
  private final Provider<AnalyticsService> analyticsServiceProvider2;

  /**
   * Only stores the providers and calls no get, so no service is built until injectMembers runs.
   */
  public ActivityInfoRace_MembersInjector(Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider, Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<SocketService> socketServiceProvider, Provider<IMapService> mapServiceProvider,
      Provider<RaceService> raceServiceProvider2,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider2) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.athleteLocationServiceProvider = athleteLocationServiceProvider;
    this.twitterServiceProvider = twitterServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.smRaceServiceProvider = smRaceServiceProvider;
    this.socketServiceProvider = socketServiceProvider;
    this.mapServiceProvider = mapServiceProvider;
    this.raceServiceProvider2 = raceServiceProvider2;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.analyticsServiceProvider2 = analyticsServiceProvider2;
  }

  /**
   * Takes the providers in the same order as the constructor; since two pairs share a type (both
   * RaceService and both AnalyticsService providers), swapping them still compiles but fills the
   * wrong field.
   */
  public static MembersInjector<ActivityInfoRace> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider, Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<SocketService> socketServiceProvider, Provider<IMapService> mapServiceProvider,
      Provider<RaceService> raceServiceProvider2,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider2) {
    return new ActivityInfoRace_MembersInjector(analyticsServiceProvider, athleteLocationServiceProvider, twitterServiceProvider, raceServiceProvider, photoServiceProvider, athleteServiceProvider, assetsServiceProvider, smRaceServiceProvider, socketServiceProvider, mapServiceProvider, raceServiceProvider2, subscriptionServiceProvider, analyticsServiceProvider2);
  }

  @Override
  public void injectMembers(ActivityInfoRace instance) {
    // Each of these eight calls asks its provider for a service and hands it to
    // LiveParentActivity_MembersInjector, which writes it into the instance.
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, athleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, twitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, raceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, photoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, athleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, assetsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectSmRaceService(instance, smRaceServiceProvider.get());
    // Unqualified calls from here down resolve to the static methods of this class, not to the
    // LiveParentActivity_MembersInjector methods that share some of their names.
    injectSocketService(instance, socketServiceProvider.get());
    injectMapService(instance, mapServiceProvider.get());
    // Uses raceServiceProvider2, not raceServiceProvider, so the two race service fields can get
    // different objects when the two providers differ.
    injectRaceService(instance, raceServiceProvider2.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider2.get());
  }

  /**
   * Writes the field directly with no null check, so a null argument is stored as is; these static
   * methods can also be called alone to set one field without any provider.
   */
  public static void injectSocketService(ActivityInfoRace instance, SocketService socketService) {
    instance.socketService = socketService;
  }

  public static void injectMapService(ActivityInfoRace instance, IMapService mapService) {
    instance.mapService = mapService;
  }

  public static void injectRaceService(ActivityInfoRace instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectSubscriptionService(ActivityInfoRace instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  /**
   * Takes the object from analyticsServiceProvider2 in injectMembers, and is the last field set
   * there.
   */
  public static void injectAnalyticsService(ActivityInfoRace instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
