/*
 * Contract through which the virtual-race screens report analytics: mostly void, no-argument
 * methods named per screen (screen…) and per action (event…), plus a few that carry strings, ids
 * or a FeedbackReport as context. Nothing here orders the calls, so an implementation has to
 * accept any method at any time and in any sequence.
 */
package com.allefen.view_virtual.service;

import com.allefen.view_commons.model.FeedbackReport;

/**
 * Analytics the virtual-race screens report to; the host app hands in its implementation through
 * ViewVirtualApp.Builder.setAnalyticsService, else VVAnalyticsServiceEmpty is used.
 */
public interface VVAnalyticsService {

    /**
     * The only member that returns a value; every other method is void.
     */
    String getToken();
    void screenWarmingUpGPS();
    void screenBatteryOptimizations();
    void screenTrainingDetail();
    void screenInformation();
    void screenAtheleteIdentify();
    void screenAtheleteDetail();
    void screenEventSelector();
    void screenEventDetail();
    void screenUploading();
    void screenTrackingT2();
    void screenTrackingT3();
    void screenTrackingDone();
    void screenBatteryOneAction();
    void screenBatteryMultiActions();
    void screenTrackingError();
    void screenGeoPermissions();
    void eventGeoPermissionsRequest();
    /**
     * Takes screen, action and label as three separate strings, whereas eventBrand and the lead
     * methods take only screen and action.
     */
    void eventGeneric(String screen, String action, String label);
    void eventWarmingGPSgo();
    void eventWarmingGPScamera();
    void eventTrainingDetail();
    void eventInformationJoinIn();
    void eventAhtleteIdentifyJoin();
    void eventAthleteDetailSwitchTrainings();
    void eventAthleteDetailRegister(String currentId);
    void eventAthleteDetailSwitchRaces();
    void eventAthleteDetailLogout();
    void eventAthleteDetailEventPicker(String currentId);
    void eventEventSelectorLayoutProfile();
    void eventEventDetailHideBack();
    void eventEventDetailNext();
    void eventEventDetailToDeparture();
    void eventEventDetailBack();
    void eventSelfieAbstractCamera();
    void eventPhotoCancel();
    void eventPhotoUse();
    void eventPhotoTake();
    void eventTrackingT2directions();
    void eventTrackingT2camera();
    void eventTrackingT2go();
    void eventTrackingT2stop();
    void eventTrackingT2sound();
    void eventTrackingT3finishedYes();
    void eventTrackingT3finishedNo();
    void eventTrackingT3discardContinueRunNo();
    void eventTrackingT3discardContinueRunYes();
    void eventTracingDoneShare();
    void eventTrackingDoneCamera();
    void eventPhotoUploadKO();
    void eventPhotoUploadOK();
    void eventTrackingT3stop();
    void eventClose(String screen);
    /**
     * Carries the race id first and the event id second.
     */
    void currentRaceAndEvent(String raceId, String eventId);
    /**
     * Hands over a whole FeedbackReport object rather than strings, unlike every other method
     * here.
     */
    void feedbackReport(FeedbackReport report);
    void eventBrand(String screen, String action);
    void eventBatteryMultiActionsIgnore();
    void eventBatteryMultiActionsContinue();
    void eventBatteryMultiActionsExtra();
    void eventBatteryMultiActionsAutoStart();
    void eventContinueBatOne();
    /**
     * leadLoginStarted, leadModeChosen and leadLoginEnded share one (screen, action) signature, so
     * an implementation tells them apart only by which method is called.
     */
    void leadLoginStarted(String screen, String action);
    void leadModeChosen(String screen, String action);
    void leadLoginEnded(String screen, String action);
}
