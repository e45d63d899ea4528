/*
 * Fills the six @Inject fields of a FragmentFollowing from providers. The constructor and create
 * only store the providers. Each injectMembers call then calls get on each provider once and
 * assigns the result through the matching static method, in the order subscription, athlete,
 * analytics, race, socket, prefs. The static methods write the fields directly, which works
 * because those fields are protected and this class is in the same package. appService and
 * appUserService are not set here, since they reach the fragment through its setters.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentFollowing_MembersInjector implements MembersInjector<FragmentFollowing> {
  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<SocketService> socketServiceProvider;

  private final Provider<CopernicoPrefs_> myPrefsProvider;

  /**
   * No provider is queried at this point, so the dependencies are resolved only when injectMembers
   * runs.
   */
  public FragmentFollowing_MembersInjector(
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<SocketService> socketServiceProvider, Provider<CopernicoPrefs_> myPrefsProvider) {
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.socketServiceProvider = socketServiceProvider;
    this.myPrefsProvider = myPrefsProvider;
  }

  /**
   * Builds the same object as the constructor, taking the providers in the same order.
   */
  public static MembersInjector<FragmentFollowing> create(
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<SocketService> socketServiceProvider, Provider<CopernicoPrefs_> myPrefsProvider) {
    return new FragmentFollowing_MembersInjector(
        subscriptionServiceProvider,
        athleteServiceProvider,
        analyticsServiceProvider,
        raceServiceProvider,
        socketServiceProvider,
        myPrefsProvider);
  }

  /**
   * Each call asks the providers again, so whether two fragments share a service depends on how
   * each provider is scoped.
   */
  @Override
  public void injectMembers(FragmentFollowing instance) {
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectSocketService(instance, socketServiceProvider.get());
    injectMyPrefs(instance, myPrefsProvider.get());
  }

  /**
   * Each static method assigns a single field and can be called on its own to set just that
   * dependency.
   */
  public static void injectSubscriptionService(
      FragmentFollowing instance, SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  public static void injectAthleteService(
      FragmentFollowing instance, AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectAnalyticsService(
      FragmentFollowing instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectRaceService(FragmentFollowing instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectSocketService(FragmentFollowing instance, SocketService socketService) {
    instance.socketService = socketService;
  }

  public static void injectMyPrefs(FragmentFollowing instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }
}
