/*
 * Fills the four injected service fields of a ViewControllerTracker from Dagger providers.
 * injectMembers takes one value from each provider, in the order tracking, virtual races, app, app
 * user. It assigns each value through a static setter that writes the protected field directly,
 * which works because this class shares the controller's package.
 */
package com.allefen.view_virtual.view.viewcontroller;

import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.view_commons.service.app.AppService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewControllerTracker_MembersInjector implements MembersInjector<ViewControllerTracker> {
  private final Provider<CVTrackingService> trackingServiceProvider;

  private final Provider<VirtualRacesService> virtualRacesServiceProvider;

  private final Provider<AppService> appServiceProvider;

  private final Provider<AppUserService> appUserServiceProvider;

  /**
   * Keeps the providers and calls none of them here. Values are fetched only when injectMembers
   * runs.
   */
  public ViewControllerTracker_MembersInjector(
      Provider<CVTrackingService> trackingServiceProvider,
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<AppService> appServiceProvider,
      Provider<AppUserService> appUserServiceProvider) {
    this.trackingServiceProvider = trackingServiceProvider;
    this.virtualRacesServiceProvider = virtualRacesServiceProvider;
    this.appServiceProvider = appServiceProvider;
    this.appUserServiceProvider = appUserServiceProvider;
  }

  /**
   * Static factory with the same arguments as the constructor. It returns the injector through the
   * MembersInjector interface.
   */
  public static MembersInjector<ViewControllerTracker> create(
      Provider<CVTrackingService> trackingServiceProvider,
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<AppService> appServiceProvider,
      Provider<AppUserService> appUserServiceProvider) {
    return new ViewControllerTracker_MembersInjector(
        trackingServiceProvider,
        virtualRacesServiceProvider,
        appServiceProvider,
        appUserServiceProvider);
  }

  /**
   * Calls get() on each provider for every instance injected. Whether two instances share a
   * service depends on each provider's scope.
   */
  @Override
  public void injectMembers(ViewControllerTracker instance) {
    injectTrackingService(instance, trackingServiceProvider.get());
    injectVirtualRacesService(instance, virtualRacesServiceProvider.get());
    injectAppService(instance, appServiceProvider.get());
    injectAppUserService(instance, appUserServiceProvider.get());
  }

  /**
   * The static injectors let each field be set on its own without the other three providers.
   */
  public static void injectTrackingService(
      ViewControllerTracker instance, CVTrackingService trackingService) {
    instance.trackingService = trackingService;
  }

  public static void injectVirtualRacesService(
      ViewControllerTracker instance, VirtualRacesService virtualRacesService) {
    instance.virtualRacesService = virtualRacesService;
  }

  public static void injectAppService(
      ViewControllerTracker instance, AppService appService) {
    instance.appService = appService;
  }

  public static void injectAppUserService(
      ViewControllerTracker instance, AppUserService appUserService) {
    instance.appUserService = appUserService;
  }
}
