/*
 * Supplies service objects to activities, fragments and view controllers by filling their
 * injectable fields from a single ServiceModule. A caller first obtains a Builder, passes it a
 * non-null ServiceModule, calls build(), and then calls inject with each screen or controller that
 * needs services. Each public inject overload hands its argument to a private helper, which asks a
 * ServiceModule_Provide…Factory for each value and passes it to that type's MembersInjector. The
 * component keeps no cache of its own, so every injection asks the module again, and whether
 * objects are shared depends on what ServiceModule returns.
 */
package com.allefen.view_virtual.ioc.components;

import com.allefen.view_virtual.ioc.modules.ServiceModule;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideAnalyticsServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideAppServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideAppUserServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideAssetsServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideCVInscriptionServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideCVRaceServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideCVTrackingServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideCopRaceServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideFeedbackServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideSMRaceServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideSyncServiceFactory;
import com.allefen.view_virtual.ioc.modules.ServiceModule_ProvideVirtualRacesServiceFactory;
import com.allefen.view_virtual.view.ActivityAthleteDetail;
import com.allefen.view_virtual.view.ActivityAthleteDetail_MembersInjector;
import com.allefen.view_virtual.view.ActivityAthleteIdentify;
import com.allefen.view_virtual.view.ActivityAthleteIdentify_MembersInjector;
import com.allefen.view_virtual.view.ActivityBatteryOptimizations;
import com.allefen.view_virtual.view.ActivityBatteryOptimizations_MembersInjector;
import com.allefen.view_virtual.view.ActivityEventSelector;
import com.allefen.view_virtual.view.ActivityEventSelector_MembersInjector;
import com.allefen.view_virtual.view.ActivityGeoPermissions;
import com.allefen.view_virtual.view.ActivityGeoPermissions_MembersInjector;
import com.allefen.view_virtual.view.ActivityInformation;
import com.allefen.view_virtual.view.ActivityInformation_MembersInjector;
import com.allefen.view_virtual.view.ActivitySelfieAbstract;
import com.allefen.view_virtual.view.ActivityTrackerT3;
import com.allefen.view_virtual.view.ActivityTrackerT3_MembersInjector;
import com.allefen.view_virtual.view.ActivityTrackingDone;
import com.allefen.view_virtual.view.ActivityTrackingDone_MembersInjector;
import com.allefen.view_virtual.view.ActivityTrackingError;
import com.allefen.view_virtual.view.ActivityTrackingError_MembersInjector;
import com.allefen.view_virtual.view.ActivityTrainingDetail;
import com.allefen.view_virtual.view.ActivityTrainingDetail_MembersInjector;
import com.allefen.view_virtual.view.ActivityTrialDetail;
import com.allefen.view_virtual.view.ActivityUploading;
import com.allefen.view_virtual.view.ActivityUploading_MembersInjector;
import com.allefen.view_virtual.view.fragment.FragmentBatteryMultiActions;
import com.allefen.view_virtual.view.fragment.FragmentBatteryMultiActions_MembersInjector;
import com.allefen.view_virtual.view.fragment.FragmentBatteryOneAction;
import com.allefen.view_virtual.view.fragment.FragmentBatteryOneAction_MembersInjector;
import com.allefen.view_virtual.view.fragment.FragmentEventDetail;
import com.allefen.view_virtual.view.fragment.FragmentEventDetail_MembersInjector;
import com.allefen.view_virtual.view.fragment.FragmentSelfieAbstract;
import com.allefen.view_virtual.view.fragment.FragmentSelfieAbstract_MembersInjector;
import com.allefen.view_virtual.view.fragment.FragmentTrackingT2;
import com.allefen.view_virtual.view.fragment.FragmentTrackingT2_MembersInjector;
import com.allefen.view_virtual.view.fragment.FragmentTrackingT3;
import com.allefen.view_virtual.view.fragment.FragmentTrackingT3_MembersInjector;
import com.allefen.view_virtual.view.fragment.FragmentWarmingGPS;
import com.allefen.view_virtual.view.fragment.FragmentWarmingGPS_MembersInjector;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerActionTracker;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerActionTracker_MembersInjector;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelector;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelector_MembersInjector;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerTracker;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerTracker_MembersInjector;

import dagger.internal.Preconditions;

/**
 * Java picks an inject overload by the declared type of the argument at compile time. A subclass
 * instance passed through a reference typed as its superclass therefore runs only the superclass's
 * injections. The body is a run of helpers, one per target type. Each helper sets fields in the
 * order its statements are written.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * This is the only state the component holds. It is final and assigned once, so every provider
   * call made by this component receives this same module object.
   */
  private final ServiceModule serviceModule;

  /**
   * Only Builder.build() reaches this constructor, and build() has already rejected a missing
   * module. That is why the field can be read without null checks.
   */
  private DaggerAppComponent(ServiceModule serviceModuleParam) {
    this.serviceModule = serviceModuleParam;
  }

  /**
   * Each call returns a fresh Builder with no module set. Calling build() on it before
   * serviceModule() fails.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Sets the inscription and analytics services through injectActivityInformation.
   */
  @Override
  public void inject(ActivityInformation activity) {
    injectActivityInformation(activity);
  }

  /**
   * The body is empty, so the activity comes back unchanged and the module is never consulted.
   */
  @Override
  public void inject(ActivityTrialDetail activity) {
  }

  /**
   * Delegates to the helper that sets the assets, inscription, race and analytics services.
   */
  @Override
  public void inject(ActivityAthleteIdentify activity) {
    injectActivityAthleteIdentify(activity);
  }

  @Override
  public void inject(ActivityTrackerT3 activity) {
    injectActivityTrackerT3(activity);
  }

  @Override
  public void inject(ActivityTrackingDone activity) {
    injectActivityTrackingDone(activity);
  }

  @Override
  public void inject(ActivityUploading activity) {
    injectActivityUploading(activity);
  }

  @Override
  public void inject(ActivityTrackingError activity) {
    injectActivityTrackingError(activity);
  }

  @Override
  public void inject(ActivityTrainingDetail activity) {
    injectActivityTrainingDetail(activity);
  }

  @Override
  public void inject(ActivityAthleteDetail activity) {
    injectActivityAthleteDetail(activity);
  }

  /**
   * This fragment's helper runs two injectors, so it is not a single-injector delegation like most
   * others.
   */
  @Override
  public void inject(FragmentWarmingGPS fragment) {
    injectFragmentWarmingGPS(fragment);
  }

  @Override
  public void inject(ViewControllerEventSelector controller) {
    injectViewControllerEventSelector(controller);
  }

  @Override
  public void inject(FragmentEventDetail fragment) {
    injectFragmentEventDetail(fragment);
  }

  @Override
  public void inject(ViewControllerTracker controller) {
    injectViewControllerTracker(controller);
  }

  /**
   * This overload is distinct from inject(ViewControllerTracker). A ViewControllerActionTracker
   * held in a ViewControllerTracker-typed variable would resolve to that overload and miss the
   * feedback service.
   */
  @Override
  public void inject(ViewControllerActionTracker controller) {
    injectViewControllerActionTracker(controller);
  }

  @Override
  public void inject(FragmentTrackingT2 fragment) {
    injectFragmentTrackingT2(fragment);
  }

  @Override
  public void inject(FragmentTrackingT3 fragment) {
    injectFragmentTrackingT3(fragment);
  }

  @Override
  public void inject(FragmentBatteryOneAction fragment) {
    injectFragmentBatteryOneAction(fragment);
  }

  @Override
  public void inject(FragmentBatteryMultiActions fragment) {
    injectFragmentBatteryMultiActions(fragment);
  }

  @Override
  public void inject(ActivityGeoPermissions activity) {
    injectActivityGeoPermissions(activity);
  }

  @Override
  public void inject(ActivityEventSelector activity) {
    injectActivityEventSelector(activity);
  }

  @Override
  public void inject(ActivityBatteryOptimizations activity) {
    injectActivityBatteryOptimizations(activity);
  }

  /**
   * The body is empty, so the activity is left unchanged. This differs from
   * inject(FragmentSelfieAbstract) below, which does set an analytics service.
   */
  @Override
  public void inject(ActivitySelfieAbstract activity) {
  }

  @Override
  public void inject(FragmentSelfieAbstract fragment) {
    injectFragmentSelfieAbstract(fragment);
  }

  /**
   * Shows the pattern every helper follows: call a static provider with the shared module, then
   * hand the result to a static MembersInjector setter. The helper returns the same instance it
   * received. The public inject overloads ignore that return value.
   */
  private ActivityInformation injectActivityInformation(ActivityInformation instance) {
    ActivityInformation_MembersInjector.injectInscriptionService(instance, ServiceModule_ProvideCVInscriptionServiceFactory.provideCVInscriptionService(serviceModule));
    ActivityInformation_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * The race service comes from the CV race provider, the same one used by the tracking-done,
   * training-detail, athlete-detail, event-selector and event-detail helpers.
   */
  private ActivityAthleteIdentify injectActivityAthleteIdentify(ActivityAthleteIdentify instance) {
    ActivityAthleteIdentify_MembersInjector.injectAssetsService(instance, ServiceModule_ProvideAssetsServiceFactory.provideAssetsService(serviceModule));
    ActivityAthleteIdentify_MembersInjector.injectInscriptionService(instance, ServiceModule_ProvideCVInscriptionServiceFactory.provideCVInscriptionService(serviceModule));
    ActivityAthleteIdentify_MembersInjector.injectRaceService(instance, ServiceModule_ProvideCVRaceServiceFactory.provideCVRaceService(serviceModule));
    ActivityAthleteIdentify_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Only the feedback service is supplied here. Any other field this activity reads must be filled
   * some other way than this component.
   */
  private ActivityTrackerT3 injectActivityTrackerT3(ActivityTrackerT3 instance) {
    ActivityTrackerT3_MembersInjector.injectFeedbackService(instance, ServiceModule_ProvideFeedbackServiceFactory.provideFeedbackService(serviceModule));
    return instance;
  }

  /**
   * Sets seven services in sequence, more than any other helper here. If a provider throws partway
   * through, the exception propagates: fields set by earlier statements stay set and later ones
   * remain unset, because nothing here rolls them back.
   */
  private ActivityTrackingDone injectActivityTrackingDone(ActivityTrackingDone instance) {
    ActivityTrackingDone_MembersInjector.injectRaceService(instance, ServiceModule_ProvideCVRaceServiceFactory.provideCVRaceService(serviceModule));
    ActivityTrackingDone_MembersInjector.injectAssetsService(instance, ServiceModule_ProvideAssetsServiceFactory.provideAssetsService(serviceModule));
    ActivityTrackingDone_MembersInjector.injectTrackingService(instance, ServiceModule_ProvideCVTrackingServiceFactory.provideCVTrackingService(serviceModule));
    ActivityTrackingDone_MembersInjector.injectAppUserService(instance, ServiceModule_ProvideAppUserServiceFactory.provideAppUserService(serviceModule));
    ActivityTrackingDone_MembersInjector.injectFeedbackService(instance, ServiceModule_ProvideFeedbackServiceFactory.provideFeedbackService(serviceModule));
    ActivityTrackingDone_MembersInjector.injectAppService(instance, ServiceModule_ProvideAppServiceFactory.provideAppService(serviceModule));
    ActivityTrackingDone_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Sync and analytics services are set, in that order.
   */
  private ActivityUploading injectActivityUploading(ActivityUploading instance) {
    ActivityUploading_MembersInjector.injectSyncService(instance, ServiceModule_ProvideSyncServiceFactory.provideSyncService(serviceModule));
    ActivityUploading_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Only the tracking and analytics services are set, both drawn from the shared module.
   */
  private ActivityTrackingError injectActivityTrackingError(ActivityTrackingError instance) {
    ActivityTrackingError_MembersInjector.injectTrackingService(instance, ServiceModule_ProvideCVTrackingServiceFactory.provideCVTrackingService(serviceModule));
    ActivityTrackingError_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Requests the same four services as injectActivityAthleteDetail, in the same order, through a
   * different MembersInjector.
   */
  private ActivityTrainingDetail injectActivityTrainingDetail(ActivityTrainingDetail instance) {
    ActivityTrainingDetail_MembersInjector.injectVirtualRacesService(instance, ServiceModule_ProvideVirtualRacesServiceFactory.provideVirtualRacesService(serviceModule));
    ActivityTrainingDetail_MembersInjector.injectRaceService(instance, ServiceModule_ProvideCVRaceServiceFactory.provideCVRaceService(serviceModule));
    ActivityTrainingDetail_MembersInjector.injectAssetsService(instance, ServiceModule_ProvideAssetsServiceFactory.provideAssetsService(serviceModule));
    ActivityTrainingDetail_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Mirrors injectActivityTrainingDetail: virtual races, race, assets and analytics, in that
   * order.
   */
  private ActivityAthleteDetail injectActivityAthleteDetail(ActivityAthleteDetail instance) {
    ActivityAthleteDetail_MembersInjector.injectVirtualRacesService(instance, ServiceModule_ProvideVirtualRacesServiceFactory.provideVirtualRacesService(serviceModule));
    ActivityAthleteDetail_MembersInjector.injectRaceService(instance, ServiceModule_ProvideCVRaceServiceFactory.provideCVRaceService(serviceModule));
    ActivityAthleteDetail_MembersInjector.injectAssetsService(instance, ServiceModule_ProvideAssetsServiceFactory.provideAssetsService(serviceModule));
    ActivityAthleteDetail_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Runs the FragmentSelfieAbstract injector before the fragment's own, so those fields are filled
   * first. The analytics provider is called twice, once per injector. Both fields hold the same
   * object only if provideAnalyticsService returns the same one on each call.
   */
  private FragmentWarmingGPS injectFragmentWarmingGPS(FragmentWarmingGPS instance) {
    FragmentSelfieAbstract_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    FragmentWarmingGPS_MembersInjector.injectCopRaceService(instance, ServiceModule_ProvideCopRaceServiceFactory.provideCopRaceService(serviceModule));
    FragmentWarmingGPS_MembersInjector.injectSmRaceService(instance, ServiceModule_ProvideSMRaceServiceFactory.provideSMRaceService(serviceModule));
    FragmentWarmingGPS_MembersInjector.injectAssetsService(instance, ServiceModule_ProvideAssetsServiceFactory.provideAssetsService(serviceModule));
    FragmentWarmingGPS_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Sets six services and no analytics service. Both the cop race and CV race providers are used,
   * so the controller receives two separate race-related services.
   */
  private ViewControllerEventSelector injectViewControllerEventSelector(ViewControllerEventSelector instance) {
    ViewControllerEventSelector_MembersInjector.injectRaceService(instance, ServiceModule_ProvideCVRaceServiceFactory.provideCVRaceService(serviceModule));
    ViewControllerEventSelector_MembersInjector.injectTrackingService(instance, ServiceModule_ProvideCVTrackingServiceFactory.provideCVTrackingService(serviceModule));
    ViewControllerEventSelector_MembersInjector.injectAssetsService(instance, ServiceModule_ProvideAssetsServiceFactory.provideAssetsService(serviceModule));
    ViewControllerEventSelector_MembersInjector.injectVirtualRacesService(instance, ServiceModule_ProvideVirtualRacesServiceFactory.provideVirtualRacesService(serviceModule));
    ViewControllerEventSelector_MembersInjector.injectCopRaceService(instance, ServiceModule_ProvideCopRaceServiceFactory.provideCopRaceService(serviceModule));
    ViewControllerEventSelector_MembersInjector.injectInscriptionService(instance, ServiceModule_ProvideCVInscriptionServiceFactory.provideCVInscriptionService(serviceModule));
    return instance;
  }

  /**
   * Sets six services ending with analytics. The app service comes from the same provider used for
   * ViewControllerTracker and ActivityTrackingDone.
   */
  private FragmentEventDetail injectFragmentEventDetail(FragmentEventDetail instance) {
    FragmentEventDetail_MembersInjector.injectVirtualRacesService(instance, ServiceModule_ProvideVirtualRacesServiceFactory.provideVirtualRacesService(serviceModule));
    FragmentEventDetail_MembersInjector.injectRaceService(instance, ServiceModule_ProvideCVRaceServiceFactory.provideCVRaceService(serviceModule));
    FragmentEventDetail_MembersInjector.injectAppService(instance, ServiceModule_ProvideAppServiceFactory.provideAppService(serviceModule));
    FragmentEventDetail_MembersInjector.injectAssetsService(instance, ServiceModule_ProvideAssetsServiceFactory.provideAssetsService(serviceModule));
    FragmentEventDetail_MembersInjector.injectCopRaceService(instance, ServiceModule_ProvideCopRaceServiceFactory.provideCopRaceService(serviceModule));
    FragmentEventDetail_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Sets four services: tracking, virtual races, app and app user.
   */
  private ViewControllerTracker injectViewControllerTracker(ViewControllerTracker instance) {
    ViewControllerTracker_MembersInjector.injectTrackingService(instance, ServiceModule_ProvideCVTrackingServiceFactory.provideCVTrackingService(serviceModule));
    ViewControllerTracker_MembersInjector.injectVirtualRacesService(instance, ServiceModule_ProvideVirtualRacesServiceFactory.provideVirtualRacesService(serviceModule));
    ViewControllerTracker_MembersInjector.injectAppService(instance, ServiceModule_ProvideAppServiceFactory.provideAppService(serviceModule));
    ViewControllerTracker_MembersInjector.injectAppUserService(instance, ServiceModule_ProvideAppUserServiceFactory.provideAppUserService(serviceModule));
    return instance;
  }

  /**
   * Repeats the four ViewControllerTracker injector calls rather than calling
   * injectViewControllerTracker. Any service added to or removed from ViewControllerTracker must
   * therefore be changed in both helpers. The feedback service from this type's own injector is
   * set last.
   */
  private ViewControllerActionTracker injectViewControllerActionTracker(ViewControllerActionTracker instance) {
    ViewControllerTracker_MembersInjector.injectTrackingService(instance, ServiceModule_ProvideCVTrackingServiceFactory.provideCVTrackingService(serviceModule));
    ViewControllerTracker_MembersInjector.injectVirtualRacesService(instance, ServiceModule_ProvideVirtualRacesServiceFactory.provideVirtualRacesService(serviceModule));
    ViewControllerTracker_MembersInjector.injectAppService(instance, ServiceModule_ProvideAppServiceFactory.provideAppService(serviceModule));
    ViewControllerTracker_MembersInjector.injectAppUserService(instance, ServiceModule_ProvideAppUserServiceFactory.provideAppUserService(serviceModule));
    ViewControllerActionTracker_MembersInjector.injectFeedbackService(instance, ServiceModule_ProvideFeedbackServiceFactory.provideFeedbackService(serviceModule));
    return instance;
  }

  /**
   * As with FragmentWarmingGPS, the FragmentSelfieAbstract injector runs first and the analytics
   * provider is called once for each injector: two calls in total.
   */
  private FragmentTrackingT2 injectFragmentTrackingT2(FragmentTrackingT2 instance) {
    FragmentSelfieAbstract_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    FragmentTrackingT2_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * One analytics call; no FragmentSelfieAbstract injector runs for this fragment.
   */
  private FragmentTrackingT3 injectFragmentTrackingT3(FragmentTrackingT3 instance) {
    FragmentTrackingT3_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Receives only the analytics service from its own injector.
   */
  private FragmentBatteryOneAction injectFragmentBatteryOneAction(FragmentBatteryOneAction instance) {
    FragmentBatteryOneAction_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Same single analytics injection as the one-action battery fragment, through its own injector.
   */
  private FragmentBatteryMultiActions injectFragmentBatteryMultiActions(FragmentBatteryMultiActions instance) {
    FragmentBatteryMultiActions_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Only the analytics service is set.
   */
  private ActivityGeoPermissions injectActivityGeoPermissions(ActivityGeoPermissions instance) {
    ActivityGeoPermissions_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Only the analytics service is set. Race and tracking services go to
   * ViewControllerEventSelector through a separate inject call.
   */
  private ActivityEventSelector injectActivityEventSelector(ActivityEventSelector instance) {
    ActivityEventSelector_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Single analytics injection, like the geo-permissions and event-selector activities.
   */
  private ActivityBatteryOptimizations injectActivityBatteryOptimizations(
      ActivityBatteryOptimizations instance) {
    ActivityBatteryOptimizations_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * This same injector call opens the FragmentWarmingGPS and FragmentTrackingT2 helpers. Changing
   * what FragmentSelfieAbstract receives therefore affects all three.
   */
  private FragmentSelfieAbstract injectFragmentSelfieAbstract(FragmentSelfieAbstract instance) {
    FragmentSelfieAbstract_MembersInjector.injectAnalyticsService(instance, ServiceModule_ProvideAnalyticsServiceFactory.provideAnalyticsService(serviceModule));
    return instance;
  }

  /**
   * Builder is the only way to create a component, since the constructor is private. ServiceModule
   * is its only, and required, input.
   */
  public static final class Builder {
    /**
     * Stays null until serviceModule() is called. A second call replaces the earlier module.
     */
    private ServiceModule serviceModule;

    private Builder() {
    }

    /**
     * Dagger's Preconditions.checkNotNull throws NullPointerException on null, so a null module is
     * rejected here rather than at build(). The method returns the same builder so the calls can
     * be chained.
     */
    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException when serviceModule() was never called.
     * Each build() call creates a new component. Components built from one builder all share the
     * same module object.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(serviceModule, ServiceModule.class);
      return new DaggerAppComponent(serviceModule);
    }
  }
}
