/*
 * Lists the members-injection targets of the live module. Each inject method fills the @Inject
 * fields of the given activity, fragment, service or helper from the bindings of the modules set
 * in ViewLiveApp. Screens from view_commons (login, register, password change and recovery, code
 * validation) are injected through this component as well. Dagger injects only the fields of the
 * declared parameter type and its supertypes, so a subclass passed to one of these methods gets
 * none of its own fields filled. A class receives its fields only when one of these methods is
 * called on it.
 */
package com.allefen.view_live.ioc.components;

import com.allefen.view_commons.view.ActivityChangePassword;
import com.allefen.view_commons.view.ActivityLogin;
import com.allefen.view_commons.view.ActivityRecoverPassword;
import com.allefen.view_commons.view.ActivityRegister;
import com.allefen.view_commons.view.ActivityValidateCode;
import com.allefen.view_live.service.tracking.TrackingService;
import com.allefen.view_live.util.InAppNotification;
import com.allefen.view_live.view.ActivityAthleteDetail;
import com.allefen.view_live.view.ActivityDorsal;
import com.allefen.view_live.view.ActivityEmergencies;
import com.allefen.view_live.view.ActivityEmergenciesComplete;
import com.allefen.view_live.view.ActivityEnableShareLocation;
import com.allefen.view_live.view.ActivityEnableTwitter;
import com.allefen.view_live.view.ActivityFollowing;
import com.allefen.view_live.view.ActivityInfoRace;
import com.allefen.view_live.view.ActivityMap;
import com.allefen.view_live.view.ActivityResultsFilter;
import com.allefen.view_live.view.ActivitySearchAndFollowAthletes;
import com.allefen.view_live.view.ActivitySelectAthlete;
import com.allefen.view_live.view.ActivityShareGpsPhone;
import com.allefen.view_live.view.ActivitySplitDetail;
import com.allefen.view_live.view.ActivitySwitchEvent;
import com.allefen.view_live.view.ActivityUrlOpener;
import com.allefen.view_live.view.ActivityUserRacing;
import com.allefen.view_live.view.ActivityViewImage;
import com.allefen.view_live.view.ActivityYoutubePlayer;
import com.allefen.view_live.view.FragmentGraphElevation;
import com.allefen.view_live.view.FragmentSmallLivePlayer;
import com.allefen.view_live.view.LiveParentActivity;
import com.allefen.view_live.view.fragments.FragmentBanner;
import com.allefen.view_live.view.fragments.FragmentClassificationAthlete;
import com.allefen.view_live.view.fragments.FragmentClassificationAthleteExtended;
import com.allefen.view_live.view.fragments.FragmentFollowing;
import com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthlete;
import com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthletePassive;
import com.allefen.view_live.view.fragments.FragmentProfile;
import com.allefen.view_live.view.fragments.FragmentResults;
import com.allefen.view_live.view.fragments.FragmentResultsExt;
import com.allefen.view_live.view.fragments.FragmentSplitTimes;
import com.allefen.view_live.view.fragments.FragmentTrophies;

/**
 * What the live module's Dagger component injects; DaggerAppComponent is its committed
 * implementation.
 */
public interface AppComponent {

    void inject(ActivityYoutubePlayer activityYoutubePlayer);

    void inject(FragmentSmallLivePlayer fragmentSmallLivePlayer);

    void inject(ActivityEnableTwitter activityEnableTwitter);

    /**
     * The hub that ViewLiveApp.launchRace starts.
     */
    void inject(ActivityMap activityMap);

    /**
     * The view_commons login screen, injected by the live module's bindings.
     */
    void inject(ActivityLogin activityLogin);

    /**
     * Named injectRegister rather than inject, so callers must use this name.
     */
    void injectRegister(ActivityRegister activityRegister);

    void inject(ActivityViewImage activityViewImage);

    void inject(FragmentClassificationAthlete fragmentClassificationAthlete);

    void inject(ActivityAthleteDetail activityAthleteDetail);

    void inject(ActivityShareGpsPhone activityShareLocation);

    void inject(FragmentGraphElevation fragmentGraphElevation);

    void inject(ActivityInfoRace activityInfoRace);

    void inject(ActivitySearchAndFollowAthletes activitySearchAndFollowAthletes);

    void inject(ActivityUserRacing activityUserRacing);

    void inject(ActivitySplitDetail activitySplitDetail);

    /**
     * Resolution is by static type: an activity that extends LiveParentActivity and is passed here
     * gets only the fields declared in LiveParentActivity and its superclasses.
     */
    void inject(LiveParentActivity liveParentActivity);

    void inject(FragmentProfile fragmentProfile);

    void inject(FragmentResults fragmentResults);

    void inject(ActivityFollowing activityFollowing);

    void inject(FragmentPhotosAndVideosAthlete fragmentPhotosAndVideosAthlete);

    void inject(FragmentPhotosAndVideosAthletePassive fragmentPhotosAndVideosAthletePassive);

    void inject(ActivityEmergencies activityEmergencies);

    void inject(ActivityEmergenciesComplete activityEmergenciesComplete);

    void inject(ActivityChangePassword activityChangePassword);

    void inject(FragmentSplitTimes fragmentSplitTimes);

    void inject(ActivitySelectAthlete activitySelectAthlete);

    void inject(ActivityDorsal activityDorsal);

    /**
     * A helper rather than a screen; it receives its fields only once this is called on it.
     */
    void inject(InAppNotification inAppNotification);

    void inject(FragmentFollowing fragmentFollowing);

    void inject(ActivityEnableShareLocation activityEnableShareLocation);

    void inject(FragmentClassificationAthleteExtended fragmentClassificationAthleteExtended);

    void inject(ActivityUrlOpener activityUrlOpener);

    /**
     * The tracking service is injected like the screens, so its fields are unset until this is
     * called.
     */
    void inject(TrackingService trackingService);

    void inject(ActivitySwitchEvent activitySwitchEvent);

    /**
     * Called by the SharedComponents constructor, which passes itself right after the component is
     * built.
     */
    void inject(SharedComponents sharedComponents);

    void inject(ActivityResultsFilter activityResultsFilter);

    void inject(FragmentResultsExt fragmentResultsExt);

    void inject(FragmentTrophies fragmentTrophies);

    void inject(ActivityRecoverPassword activityRecoverPassword);

    void inject(ActivityValidateCode activityValidateCode);

    void inject(FragmentBanner fragmentBanner);

}
