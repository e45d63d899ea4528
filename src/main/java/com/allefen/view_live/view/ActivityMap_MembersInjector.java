/*
 * Fills the service and preference fields of an ActivityMap instance from sixteen javax.inject
 * providers, as a Dagger MembersInjector. The injector is built through create or the constructor,
 * which keep the providers without using them, and injectMembers is then called for each instance
 * to fill. injectMembers sets eight fields through LiveParentActivity_MembersInjector's static
 * methods and eight more through the static inject methods of this class. Every provider is asked
 * once per injectMembers call, so the same injector can fill several activities, each getting
 * whatever its providers return at that moment.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityMap_MembersInjector implements MembersInjector<ActivityMap> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AthleteLocationService> athleteLocationServiceProvider;

  private final Provider<TwitterService> twitterServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  /**
   * Fully qualified because the imported RaceService is the core_copernico type; this provider
   * supplies the core_sportmaniacs RaceService.
   */
  private final Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider;

  private final Provider<IMapService> mapServiceProvider;

  /**
   * Likewise the core_sportmaniacs AthleteService, kept apart from the imported core_copernico
   * AthleteService held by athleteServiceProvider.
   */
  private final Provider<com.allefen.core_sportmaniacs.service.athlete.AthleteService> smAthleteServiceProvider;

  /**
   * Second TwitterService provider: it feeds this class's injectTwitterService, while
   * twitterServiceProvider feeds the LiveParentActivity_MembersInjector call.
   */
  private final Provider<TwitterService> twitterServiceProvider2;

  /**
   * Second provider of the core_copernico RaceService, used for the field set by this class's
   * injectRaceService.
   */
  private final Provider<RaceService> raceServiceProvider2;

  /**
   * Supplies the CopernicoPrefs_ object that injectMyPrefs stores in the activity's myPrefs field.
   */
  private final Provider<CopernicoPrefs_> myPrefsProvider;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<SocketService> socketServiceProvider;

  private final Provider<AppUserService> appUserServiceProvider;

  /**
   * Stores all sixteen providers without calling get, so creating the injector builds no services.
   */
  public ActivityMap_MembersInjector(Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider, Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<IMapService> mapServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.athlete.AthleteService> smAthleteServiceProvider,
      Provider<TwitterService> twitterServiceProvider2,
      Provider<RaceService> raceServiceProvider2, Provider<CopernicoPrefs_> myPrefsProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<SocketService> socketServiceProvider,
      Provider<AppUserService> appUserServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.athleteLocationServiceProvider = athleteLocationServiceProvider;
    this.twitterServiceProvider = twitterServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.smRaceServiceProvider = smRaceServiceProvider;
    this.mapServiceProvider = mapServiceProvider;
    this.smAthleteServiceProvider = smAthleteServiceProvider;
    this.twitterServiceProvider2 = twitterServiceProvider2;
    this.raceServiceProvider2 = raceServiceProvider2;
    this.myPrefsProvider = myPrefsProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.socketServiceProvider = socketServiceProvider;
    this.appUserServiceProvider = appUserServiceProvider;
  }

  /**
   * Parameter order matches the constructor; the two TwitterService and the two RaceService
   * providers have equal types, so mixing them up compiles but fills the wrong fields.
   */
  public static MembersInjector<ActivityMap> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider, Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<IMapService> mapServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.athlete.AthleteService> smAthleteServiceProvider,
      Provider<TwitterService> twitterServiceProvider2,
      Provider<RaceService> raceServiceProvider2, Provider<CopernicoPrefs_> myPrefsProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<SocketService> socketServiceProvider,
      Provider<AppUserService> appUserServiceProvider) {
    return new ActivityMap_MembersInjector(analyticsServiceProvider, athleteLocationServiceProvider, twitterServiceProvider, raceServiceProvider, photoServiceProvider, athleteServiceProvider, assetsServiceProvider, smRaceServiceProvider, mapServiceProvider, smAthleteServiceProvider, twitterServiceProvider2, raceServiceProvider2, myPrefsProvider, subscriptionServiceProvider, socketServiceProvider, appUserServiceProvider);
  }

  @Override
  public void injectMembers(ActivityMap instance) {
    // These eight calls fill fields through LiveParentActivity_MembersInjector, each with a fresh
    // get from its provider.
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, athleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, twitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, raceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, photoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, athleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, assetsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectSmRaceService(instance, smRaceServiceProvider.get());
    // From here the unqualified calls resolve to this class's static methods, even where
    // LiveParentActivity_MembersInjector has a method of the same name such as
    // injectTwitterService or injectRaceService.
    injectMapService(instance, mapServiceProvider.get());
    injectSmAthleteService(instance, smAthleteServiceProvider.get());
    // Takes its object from twitterServiceProvider2, not twitterServiceProvider, so the two
    // Twitter service fields can hold different objects.
    injectTwitterService(instance, twitterServiceProvider2.get());
    injectRaceService(instance, raceServiceProvider2.get());
    // The preferences object comes from its own provider like every service here, so it is filled
    // on the same pass as the services.
    injectMyPrefs(instance, myPrefsProvider.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectSocketService(instance, socketServiceProvider.get());
    injectAppUserService(instance, appUserServiceProvider.get());
  }

  /**
   * Each static method below writes one field directly with no null check, so a null argument is
   * stored as is and the field must be visible from this package.
   */
  public static void injectMapService(ActivityMap instance, IMapService mapService) {
    instance.mapService = mapService;
  }

  /**
   * The parameter type is written in full to tell it apart from the imported core_copernico
   * AthleteService.
   */
  public static void injectSmAthleteService(ActivityMap instance,
      com.allefen.core_sportmaniacs.service.athlete.AthleteService smAthleteService) {
    instance.smAthleteService = smAthleteService;
  }

  public static void injectTwitterService(ActivityMap instance, TwitterService twitterService) {
    instance.twitterService = twitterService;
  }

  public static void injectRaceService(ActivityMap instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectMyPrefs(ActivityMap instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }

  public static void injectSubscriptionService(ActivityMap instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  public static void injectSocketService(ActivityMap instance, SocketService socketService) {
    instance.socketService = socketService;
  }

  /**
   * Last field filled by injectMembers; it comes from appUserServiceProvider.
   */
  public static void injectAppUserService(ActivityMap instance, AppUserService appUserService) {
    instance.appUserService = appUserService;
  }
}
