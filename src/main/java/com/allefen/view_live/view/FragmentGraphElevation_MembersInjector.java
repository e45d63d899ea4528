/*
 * A Dagger MembersInjector for FragmentGraphElevation holds one Provider for each @Inject field.
 * injectMembers pulls a value from each provider and writes it straight into the fragment's field,
 * which works because the class shares the fragment's package. elevationGraph has no @Inject
 * annotation, so it is never set here.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Each provider is asked for a value on every injectMembers call, so whether instances are shared
 * depends on how the provider was bound.
 */
public final class FragmentGraphElevation_MembersInjector implements MembersInjector<FragmentGraphElevation> {
  private final Provider<SocketService> socketServiceProvider;

  private final Provider<IMapService> mapServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<CopernicoPrefs_> myPrefsProvider;

  public FragmentGraphElevation_MembersInjector(Provider<SocketService> socketServiceProvider,
      Provider<IMapService> mapServiceProvider, Provider<RaceService> raceServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider) {
    this.socketServiceProvider = socketServiceProvider;
    this.mapServiceProvider = mapServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.myPrefsProvider = myPrefsProvider;
  }

  /**
   * A static factory that passes the providers through to the constructor in the same order.
   */
  public static MembersInjector<FragmentGraphElevation> create(
      Provider<SocketService> socketServiceProvider, Provider<IMapService> mapServiceProvider,
      Provider<RaceService> raceServiceProvider, Provider<AthleteService> athleteServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider) {
    return new FragmentGraphElevation_MembersInjector(socketServiceProvider, mapServiceProvider, raceServiceProvider, athleteServiceProvider, subscriptionServiceProvider, myPrefsProvider);
  }

  /**
   * Six fields are set in a fixed order; if any provider throws, the fields after it are left
   * untouched.
   */
  @Override
  public void injectMembers(FragmentGraphElevation instance) {
    injectSocketService(instance, socketServiceProvider.get());
    injectMapService(instance, mapServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectMyPrefs(instance, myPrefsProvider.get());
  }

  /**
   * The static setters let one field be assigned without building an injector, for example in
   * tests.
   */
  public static void injectSocketService(FragmentGraphElevation instance,
      SocketService socketService) {
    instance.socketService = socketService;
  }

  public static void injectMapService(FragmentGraphElevation instance, IMapService mapService) {
    instance.mapService = mapService;
  }

  public static void injectRaceService(FragmentGraphElevation instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAthleteService(FragmentGraphElevation instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectSubscriptionService(FragmentGraphElevation instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  public static void injectMyPrefs(FragmentGraphElevation instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }
}
