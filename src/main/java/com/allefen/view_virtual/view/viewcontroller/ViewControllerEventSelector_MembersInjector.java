/*
 * Fills six service fields of a ViewControllerEventSelector from Dagger providers. The constructor
 * only stores the providers, and nothing is fetched until injectMembers runs. That method calls
 * get() on each provider and passes the value to a static setter, which writes the matching field
 * directly. The static setters can also be called on their own, which sets one field without
 * touching the others. Because the setters assign fields from another class, those fields on
 * ViewControllerEventSelector must not be private.
 */
package com.allefen.view_virtual.view.viewcontroller;

import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_virtual.service.inscription.CVInscriptionService;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.view_commons.service.assets.AssetsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewControllerEventSelector_MembersInjector implements MembersInjector<ViewControllerEventSelector> {
  /**
   * Providers are held instead of the services, so each injectMembers call obtains its values at
   * that moment. Whether those values are new or shared depends on each provider's binding.
   */
  private final Provider<CVRaceService> raceServiceProvider;

  private final Provider<CVTrackingService> trackingServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  private final Provider<VirtualRacesService> virtualRacesServiceProvider;

  private final Provider<RaceService> copRaceServiceProvider;

  private final Provider<CVInscriptionService> inscriptionServiceProvider;

  public ViewControllerEventSelector_MembersInjector(
      Provider<CVRaceService> raceServiceProvider,
      Provider<CVTrackingService> trackingServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<RaceService> copRaceServiceProvider,
      Provider<CVInscriptionService> inscriptionServiceProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.trackingServiceProvider = trackingServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.virtualRacesServiceProvider = virtualRacesServiceProvider;
    this.copRaceServiceProvider = copRaceServiceProvider;
    this.inscriptionServiceProvider = inscriptionServiceProvider;
  }

  /**
   * Static factory equivalent to the constructor. The argument order matches the fields, and each
   * provider has a distinct generic type, so each one stays tied to its field.
   */
  public static MembersInjector<ViewControllerEventSelector> create(
      Provider<CVRaceService> raceServiceProvider,
      Provider<CVTrackingService> trackingServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<RaceService> copRaceServiceProvider,
      Provider<CVInscriptionService> inscriptionServiceProvider) {
    return new ViewControllerEventSelector_MembersInjector(raceServiceProvider, trackingServiceProvider, assetsServiceProvider, virtualRacesServiceProvider, copRaceServiceProvider, inscriptionServiceProvider);
  }

  @Override
  public void injectMembers(ViewControllerEventSelector instance) {
    // Each provider is queried once per call, in field declaration order. A provider that throws
    // stops the sequence, and the fields after it stay unset.
    injectRaceService(instance, raceServiceProvider.get());
    injectTrackingService(instance, trackingServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
    injectVirtualRacesService(instance, virtualRacesServiceProvider.get());
    injectCopRaceService(instance, copRaceServiceProvider.get());
    injectInscriptionService(instance, inscriptionServiceProvider.get());
  }

  /**
   * Writes the field with no null check, so a null service is stored as it is.
   */
  public static void injectRaceService(ViewControllerEventSelector instance,
      CVRaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectTrackingService(ViewControllerEventSelector instance,
      CVTrackingService trackingService) {
    instance.trackingService = trackingService;
  }

  public static void injectAssetsService(ViewControllerEventSelector instance,
      AssetsService assetsService) {
    instance.assetsService = assetsService;
  }

  public static void injectVirtualRacesService(ViewControllerEventSelector instance,
      VirtualRacesService virtualRacesService) {
    instance.virtualRacesService = virtualRacesService;
  }

  public static void injectCopRaceService(ViewControllerEventSelector instance,
      RaceService copRaceService) {
    instance.copRaceService = copRaceService;
  }

  public static void injectInscriptionService(ViewControllerEventSelector instance,
      CVInscriptionService inscriptionService) {
    instance.inscriptionService = inscriptionService;
  }
}
