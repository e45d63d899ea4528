/*
 * Member injector that fills a ViewControllerActionTracker's injected fields from five providers,
 * which are supplied either through the constructor or through create. On each injectMembers call
 * it takes one value from each provider. The four base-class fields are set through
 * ViewControllerTracker_MembersInjector's static helpers, and feedbackService is set through this
 * class's own helper.
 */
package com.allefen.view_virtual.view.viewcontroller;

import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.view_commons.service.app.AppService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewControllerActionTracker_MembersInjector implements MembersInjector<ViewControllerActionTracker> {
  private final Provider<CVTrackingService> trackingServiceProvider;

  private final Provider<VirtualRacesService> virtualRacesServiceProvider;

  private final Provider<AppService> appServiceProvider;

  private final Provider<AppUserService> appUserServiceProvider;

  private final Provider<CVFeedbackService> feedbackServiceProvider;

  public ViewControllerActionTracker_MembersInjector(
      Provider<CVTrackingService> trackingServiceProvider,
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<AppService> appServiceProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<CVFeedbackService> feedbackServiceProvider) {
    this.trackingServiceProvider = trackingServiceProvider;
    this.virtualRacesServiceProvider = virtualRacesServiceProvider;
    this.appServiceProvider = appServiceProvider;
    this.appUserServiceProvider = appUserServiceProvider;
    this.feedbackServiceProvider = feedbackServiceProvider;
  }

  public static MembersInjector<ViewControllerActionTracker> create(
      Provider<CVTrackingService> trackingServiceProvider,
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<AppService> appServiceProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<CVFeedbackService> feedbackServiceProvider) {
    return new ViewControllerActionTracker_MembersInjector(trackingServiceProvider, virtualRacesServiceProvider, appServiceProvider, appUserServiceProvider, feedbackServiceProvider);
  }

  @Override
  public void injectMembers(ViewControllerActionTracker instance) {
    // Base-class fields are set first and feedbackService last, and each provider's get is called
    // exactly once per injection.
    ViewControllerTracker_MembersInjector.injectTrackingService(instance, trackingServiceProvider.get());
    ViewControllerTracker_MembersInjector.injectVirtualRacesService(instance, virtualRacesServiceProvider.get());
    ViewControllerTracker_MembersInjector.injectAppService(instance, appServiceProvider.get());
    ViewControllerTracker_MembersInjector.injectAppUserService(instance, appUserServiceProvider.get());
    injectFeedbackService(instance, feedbackServiceProvider.get());
  }

  /**
   * The protected field can be written directly because this class is in the same package as
   * ViewControllerActionTracker.
   */
  public static void injectFeedbackService(ViewControllerActionTracker instance,
      CVFeedbackService feedbackService) {
    instance.feedbackService = feedbackService;
  }
}
