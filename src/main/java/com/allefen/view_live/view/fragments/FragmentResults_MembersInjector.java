/*
 * Sets six dependencies on a FragmentResults instance for Dagger. injectMembers takes one value
 * from each stored Provider and hands it to a static setter that assigns the fragment's field
 * directly. The constructor and create only keep the providers, and the static setters can be used
 * alone to set a single field.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentResults_MembersInjector implements MembersInjector<FragmentResults> {
  private final Provider<SocketService> socketServiceProvider;

  /**
   * This provider feeds the field named smAthleteService, an AthleteService; the field name
   * differs from the type name, so the setter is injectSmAthleteService.
   */
  private final Provider<AthleteService> smAthleteServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<CopernicoPrefs_> myPrefsProvider;

  public FragmentResults_MembersInjector(Provider<SocketService> socketServiceProvider,
      Provider<AthleteService> smAthleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider) {
    this.socketServiceProvider = socketServiceProvider;
    this.smAthleteServiceProvider = smAthleteServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.myPrefsProvider = myPrefsProvider;
  }

  public static MembersInjector<FragmentResults> create(
      Provider<SocketService> socketServiceProvider,
      Provider<AthleteService> smAthleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider) {
    return new FragmentResults_MembersInjector(socketServiceProvider, smAthleteServiceProvider, raceServiceProvider, subscriptionServiceProvider, analyticsServiceProvider, myPrefsProvider);
  }

  @Override
  public void injectMembers(FragmentResults instance) {
    // Each field gets one provider call in this fixed order; an exception from any get() leaves
    // the later fields unset.
    injectSocketService(instance, socketServiceProvider.get());
    injectSmAthleteService(instance, smAthleteServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectMyPrefs(instance, myPrefsProvider.get());
  }

  /**
   * Direct field assignment, so socketService on FragmentResults must be visible to this package;
   * a null value is stored without checks.
   */
  public static void injectSocketService(FragmentResults instance, SocketService socketService) {
    instance.socketService = socketService;
  }

  public static void injectSmAthleteService(FragmentResults instance,
      AthleteService smAthleteService) {
    instance.smAthleteService = smAthleteService;
  }

  public static void injectRaceService(FragmentResults instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectSubscriptionService(FragmentResults instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  public static void injectAnalyticsService(FragmentResults instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  /**
   * Overwrites any earlier value; calling it again swaps the preferences object the fragment reads
   * from.
   */
  public static void injectMyPrefs(FragmentResults instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }
}
