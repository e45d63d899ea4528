/*
 * Implements the analytics service contract with methods that do nothing: every screen, event,
 * lead and report call returns at once without reading its arguments, and getToken answers an
 * empty string. Using it in place of a recording implementation lets callers invoke analytics
 * unconditionally while nothing is recorded.
 */
package com.allefen.view_virtual.service;

import com.allefen.view_commons.model.FeedbackReport;

/**
 * Holds no fields, so instances carry no state and any number of them behave identically.
 */
public class VVAnalyticsServiceEmpty implements VVAnalyticsService {

    /**
     * Returns a constant non-null value, so callers that concatenate or compare the token get no
     * NullPointerException from this implementation.
     */
    @Override
    public String getToken() {
        return "";
    }

    /**
     * Screen methods take no arguments and have empty bodies, so calling them repeatedly or out of
     * navigation order has no effect.
     */
    @Override
    public void screenWarmingUpGPS() {

    }

    @Override
    public void screenBatteryOptimizations() {

    }

    @Override
    public void screenTrainingDetail() {

    }

    @Override
    public void screenInformation() {

    }

    @Override
    public void screenAtheleteIdentify() {

    }

    @Override
    public void screenAtheleteDetail() {

    }

    @Override
    public void screenEventSelector() {

    }

    @Override
    public void screenEventDetail() {

    }

    @Override
    public void screenUploading() {

    }

    @Override
    public void screenTrackingT2() {

    }

    @Override
    public void screenTrackingT3() {

    }

    @Override
    public void screenTrackingDone() {

    }

    @Override
    public void screenBatteryOneAction() {

    }

    @Override
    public void screenBatteryMultiActions() {

    }

    @Override
    public void screenTrackingError() {

    }

    @Override
    public void screenGeoPermissions() {

    }

    @Override
    public void eventGeoPermissionsRequest() {

    }

    /**
     * The screen, action and label arguments are ignored, so null values are accepted here as
     * well.
     */
    @Override
    public void eventGeneric(String screen, String action, String label) {

    }

    @Override
    public void eventWarmingGPSgo() {

    }

    @Override
    public void eventWarmingGPScamera() {

    }

    @Override
    public void eventTrainingDetail() {

    }

    @Override
    public void eventInformationJoinIn() {

    }

    @Override
    public void eventAhtleteIdentifyJoin() {

    }

    @Override
    public void eventAthleteDetailSwitchTrainings() {

    }

    /**
     * currentId is not read, so any value, including null, is accepted.
     */
    @Override
    public void eventAthleteDetailRegister(String currentId) {

    }

    @Override
    public void eventAthleteDetailSwitchRaces() {

    }

    @Override
    public void eventAthleteDetailLogout() {

    }

    @Override
    public void eventAthleteDetailEventPicker(String currentId) {

    }

    @Override
    public void eventEventSelectorLayoutProfile() {

    }

    @Override
    public void eventEventDetailHideBack() {

    }

    @Override
    public void eventEventDetailNext() {

    }

    @Override
    public void eventEventDetailToDeparture() {

    }

    @Override
    public void eventEventDetailBack() {

    }

    @Override
    public void eventSelfieAbstractCamera() {

    }

    @Override
    public void eventPhotoCancel() {

    }

    @Override
    public void eventPhotoUse() {

    }

    @Override
    public void eventPhotoTake() {

    }

    @Override
    public void eventTrackingT2directions() {

    }

    @Override
    public void eventTrackingT2camera() {

    }

    @Override
    public void eventTrackingT2go() {

    }

    @Override
    public void eventTrackingT2stop() {

    }

    @Override
    public void eventTrackingT2sound() {

    }

    @Override
    public void eventTrackingT3finishedYes() {

    }

    @Override
    public void eventTrackingT3finishedNo() {

    }

    @Override
    public void eventTrackingT3discardContinueRunNo() {

    }

    @Override
    public void eventTrackingT3discardContinueRunYes() {

    }

    @Override
    public void eventTracingDoneShare() {

    }

    @Override
    public void eventTrackingDoneCamera() {

    }

    @Override
    public void eventPhotoUploadKO() {

    }

    @Override
    public void eventPhotoUploadOK() {

    }

    @Override
    public void eventTrackingT3stop() {

    }

    /**
     * The screen name is ignored and nothing is recorded for the close.
     */
    @Override
    public void eventClose(String screen) {

    }

    /**
     * The race and event identifiers are not kept, so nothing later in this class depends on this
     * call having happened first.
     */
    @Override
    public void currentRaceAndEvent(String raceId, String eventId) {

    }

    /**
     * The report is neither read nor stored, so passing null causes no error here.
     */
    @Override
    public void feedbackReport(FeedbackReport report) {

    }

    /**
     * Both strings are ignored.
     */
    @Override
    public void eventBrand(String screen, String action) {

    }

    @Override
    public void eventBatteryMultiActionsIgnore() {

    }

    @Override
    public void eventBatteryMultiActionsContinue() {

    }

    @Override
    public void eventBatteryMultiActionsExtra() {

    }

    @Override
    public void eventBatteryMultiActionsAutoStart() {

    }

    @Override
    public void eventContinueBatOne() {

    }

    /**
     * None of the three lead methods below uses screen or action, so the login flow can call them
     * in any order without effect.
     */
    @Override
    public void leadLoginStarted(String screen, String action) {

    }

    @Override
    public void leadModeChosen(String screen, String action) {

    }

    @Override
    public void leadLoginEnded(String screen, String action) {

    }
}
