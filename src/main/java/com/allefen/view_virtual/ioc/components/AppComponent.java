/*
 * Declares which screens, fragments and view controllers of the virtual-race module get their
 * injected members filled, all from the services bound in ServiceModule. The @Singleton scope
 * matches the scope on every provider in that module, so within one component each service is
 * obtained once and the same instance goes to every object injected. Objects are not created here:
 * each caller passes an existing instance to the matching inject overload.
 */
package com.allefen.view_virtual.ioc.components;

import com.allefen.view_virtual.view.ActivityAthleteDetail;
import com.allefen.view_virtual.view.ActivityAthleteIdentify;
import com.allefen.view_virtual.view.ActivityBatteryOptimizations;
import com.allefen.view_virtual.view.ActivityEventSelector;
import com.allefen.view_virtual.view.ActivityGeoPermissions;
import com.allefen.view_virtual.view.ActivityInformation;
import com.allefen.view_virtual.view.ActivitySelfieAbstract;
import com.allefen.view_virtual.view.ActivityTrackerT3;
import com.allefen.view_virtual.view.ActivityTrackingDone;
import com.allefen.view_virtual.view.ActivityTrackingError;
import com.allefen.view_virtual.view.ActivityTrainingDetail;
import com.allefen.view_virtual.view.ActivityTrialDetail;
import com.allefen.view_virtual.view.ActivityUploading;
import com.allefen.view_virtual.view.fragment.FragmentBatteryMultiActions;
import com.allefen.view_virtual.view.fragment.FragmentBatteryOneAction;
import com.allefen.view_virtual.view.fragment.FragmentEventDetail;
import com.allefen.view_virtual.view.fragment.FragmentSelfieAbstract;
import com.allefen.view_virtual.view.fragment.FragmentTrackingT2;
import com.allefen.view_virtual.view.fragment.FragmentTrackingT3;
import com.allefen.view_virtual.view.fragment.FragmentWarmingGPS;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerActionTracker;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelector;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerTracker;
import com.allefen.view_virtual.ioc.modules.ServiceModule;

import javax.inject.Singleton;

/**
 * Dagger component of the virtual-race module; DaggerAppComponent is its generated implementation.
 */
@Singleton
@dagger.Component(modules = {ServiceModule.class})
public interface AppComponent {

    // Fills the @Inject fields and methods of the instance passed in; a type with no overload here
    // cannot be injected through this component.
    void inject(ActivityInformation activity);

    void inject(ActivityTrialDetail activity);

    void inject(ActivityAthleteIdentify activity);

    void inject(ActivityTrackerT3 activity);

    void inject(ActivityTrackingDone activity);

    void inject(ActivityUploading activity);

    void inject(ActivityTrackingError activity);

    void inject(ActivityTrainingDetail activity);

    void inject(ActivityAthleteDetail activity);

    void inject(FragmentWarmingGPS fragment);

    // View controllers go through the same component as the screens, so they receive the same
    // singleton service instances.
    void inject(ViewControllerEventSelector controller);

    void inject(FragmentEventDetail fragment);

    void inject(ViewControllerTracker controller);

    void inject(ViewControllerActionTracker controller);

    void inject(FragmentTrackingT2 fragment);

    void inject(FragmentTrackingT3 fragment);

    void inject(FragmentBatteryOneAction fragment);

    void inject(FragmentBatteryMultiActions fragment);

    void inject(ActivityGeoPermissions activity);

    void inject(ActivityEventSelector activity);

    void inject(ActivityBatteryOptimizations activity);

    // The overload is chosen by the argument's compile-time type, and only members visible through
    // that type are filled; @Inject members declared only in a subclass are left alone.
    void inject(ActivitySelfieAbstract activity);

    void inject(FragmentSelfieAbstract fragment);
}
