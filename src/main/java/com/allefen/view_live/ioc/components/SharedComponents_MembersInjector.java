/*
 * Fills the dependency fields of an existing SharedComponents object from twelve providers. The
 * constructor, or create, stores the providers without asking them for anything. injectMembers
 * then asks each provider for a value and assigns it through a matching static setter, which other
 * code can also call to set one field alone. The fields are set by direct field access, so they
 * must stay non-private and reachable from this package. Two unrelated RaceService types meet
 * here, one from core_sportmaniacs and one from core_copernico.
 */
package com.allefen.view_live.ioc.components;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_live.service.NotificationService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class SharedComponents_MembersInjector implements MembersInjector<SharedComponents> {
  /**
   * Supplies the core_sportmaniacs RaceService, the one imported by simple name; the
   * core_copernico RaceService on the next field is written fully qualified because the two types
   * share that name.
   */
  private final Provider<RaceService> sportManiacsRaceServiceProvider;

  private final Provider<com.allefen.core_copernico.service.race.RaceService> copernicoRaceServiceProvider;

  /**
   * Supplies the same client type that ApiModule_ProvideOkHttpClientFactory builds; which instance
   * arrives depends on the provider actually passed in.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AppUserService> appUserServiceProvider;

  /**
   * Typed with the core_copernico AthleteService, not the core_sportmaniacs AthleteService that
   * ServiceModule_ProvideAthleteServiceFactory returns, so that factory cannot be plugged in here.
   */
  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<InscriptionService> inscriptionServiceProvider;

  private final Provider<TwitterService> twitterServiceProvider;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<NotificationService> notificationServiceProvider;

  private final Provider<VirtualRacesService> virtualRacesServiceProvider;

  /**
   * Only records the providers. Each parameter has a distinct type, so the compiler rejects
   * arguments passed in the wrong order. No null check is made, so a null provider fails later,
   * inside injectMembers.
   */
  public SharedComponents_MembersInjector(
      Provider<RaceService> sportManiacsRaceServiceProvider,
      Provider<com.allefen.core_copernico.service.race.RaceService> copernicoRaceServiceProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<InscriptionService> inscriptionServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<NotificationService> notificationServiceProvider,
      Provider<VirtualRacesService> virtualRacesServiceProvider) {
    this.sportManiacsRaceServiceProvider = sportManiacsRaceServiceProvider;
    this.copernicoRaceServiceProvider = copernicoRaceServiceProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.appUserServiceProvider = appUserServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.inscriptionServiceProvider = inscriptionServiceProvider;
    this.twitterServiceProvider = twitterServiceProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.notificationServiceProvider = notificationServiceProvider;
    this.virtualRacesServiceProvider = virtualRacesServiceProvider;
  }

  /**
   * Forwards to the constructor with the arguments in the same order; no value is requested from
   * any provider yet.
   */
  public static MembersInjector<SharedComponents> create(
      Provider<RaceService> sportManiacsRaceServiceProvider,
      Provider<com.allefen.core_copernico.service.race.RaceService> copernicoRaceServiceProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<InscriptionService> inscriptionServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<NotificationService> notificationServiceProvider,
      Provider<VirtualRacesService> virtualRacesServiceProvider) {
    return new SharedComponents_MembersInjector(sportManiacsRaceServiceProvider, copernicoRaceServiceProvider, okHttpClientProvider, appUserServiceProvider, athleteServiceProvider, inscriptionServiceProvider, twitterServiceProvider, subscriptionServiceProvider, analyticsServiceProvider, photoServiceProvider, notificationServiceProvider, virtualRacesServiceProvider);
  }

  /**
   * Calls get on every provider once per injection, in field declaration order. Providers that
   * build a new object on each call therefore give every injected SharedComponents its own
   * instances. If any get throws, the fields before it are already assigned and the rest keep
   * their old values.
   */
  @Override
  public void injectMembers(SharedComponents instance) {
    injectSportManiacsRaceService(instance, sportManiacsRaceServiceProvider.get());
    injectCopernicoRaceService(instance, copernicoRaceServiceProvider.get());
    injectOkHttpClient(instance, okHttpClientProvider.get());
    injectAppUserService(instance, appUserServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectInscriptionService(instance, inscriptionServiceProvider.get());
    injectTwitterService(instance, twitterServiceProvider.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectPhotoService(instance, photoServiceProvider.get());
    injectNotificationService(instance, notificationServiceProvider.get());
    injectVirtualRacesService(instance, virtualRacesServiceProvider.get());
  }

  /**
   * Each static setter is a bare assignment with no check, so passing null clears the field, and
   * calling one after injectMembers overwrites the injected value.
   */
  public static void injectSportManiacsRaceService(SharedComponents instance,
      RaceService sportManiacsRaceService) {
    instance.sportManiacsRaceService = sportManiacsRaceService;
  }

  /**
   * Expects the core_copernico RaceService; the core_sportmaniacs one above cannot be passed here
   * by mistake because the types differ.
   */
  public static void injectCopernicoRaceService(SharedComponents instance,
      com.allefen.core_copernico.service.race.RaceService copernicoRaceService) {
    instance.copernicoRaceService = copernicoRaceService;
  }

  public static void injectOkHttpClient(SharedComponents instance, OkHttpClient okHttpClient) {
    instance.okHttpClient = okHttpClient;
  }

  public static void injectAppUserService(SharedComponents instance,
      AppUserService appUserService) {
    instance.appUserService = appUserService;
  }

  public static void injectAthleteService(SharedComponents instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectInscriptionService(SharedComponents instance,
      InscriptionService inscriptionService) {
    instance.inscriptionService = inscriptionService;
  }

  public static void injectTwitterService(SharedComponents instance,
      TwitterService twitterService) {
    instance.twitterService = twitterService;
  }

  public static void injectSubscriptionService(SharedComponents instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  public static void injectAnalyticsService(SharedComponents instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectPhotoService(SharedComponents instance, PhotoService photoService) {
    instance.photoService = photoService;
  }

  public static void injectNotificationService(SharedComponents instance,
      NotificationService notificationService) {
    instance.notificationService = notificationService;
  }

  public static void injectVirtualRacesService(SharedComponents instance,
      VirtualRacesService virtualRacesService) {
    instance.virtualRacesService = virtualRacesService;
  }
}
