/*
 * Dagger members injector that fills TrackingService's athleteService field. create wraps a
 * provider. injectMembers calls provider.get() on each injection and passes the result to the
 * static injectAthleteService, which can also be called directly.
 */
package com.allefen.view_live.service.tracking;

import com.allefen.core_copernico.service.athlete.AthleteLocationService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrackingService_MembersInjector implements MembersInjector<TrackingService> {
  private final Provider<AthleteLocationService> athleteServiceProvider;

  public TrackingService_MembersInjector(Provider<AthleteLocationService> athleteServiceProvider) {
    this.athleteServiceProvider = athleteServiceProvider;
  }

  public static MembersInjector<TrackingService> create(
      Provider<AthleteLocationService> athleteServiceProvider) {
    return new TrackingService_MembersInjector(athleteServiceProvider);
  }

  @Override
  public void injectMembers(TrackingService instance) {
    injectAthleteService(instance, athleteServiceProvider.get());
  }

  public static void injectAthleteService(TrackingService instance,
      AthleteLocationService athleteService) {
    // Writes the protected field directly, which works because the injector is in the same
    // package.
    instance.athleteService = athleteService;
  }
}
