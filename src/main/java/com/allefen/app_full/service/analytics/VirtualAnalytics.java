/*
 * Connects the virtual-race module's VVAnalyticsService to the app-level analytics service. Screen
 * methods take no Activity and pass null to logScreen. Their path is "virtual-race/", the race id,
 * the event id and a suffix, with the ids fetched from the service at call time. Each dedicated
 * event method calls logEvent with "Virtual" second and "Tap" third. eventGeneric lets callers
 * choose the first, third and fourth strings themselves. currentRaceAndEvent forwards ids to the
 * same service the paths read from.
 */
package com.allefen.app_full.service.analytics;

import com.allefen.app_full.service.AnalyticsService;
import com.allefen.view_virtual.service.VVAnalyticsService;

/**
 * Declares no fields, so every call goes straight through to the inherited service.
 */
@SuppressWarnings("ALL")
public class VirtualAnalytics extends CommonsAnalytics implements VVAnalyticsService {



    /**
     * The app-level service is passed to CommonsAnalytics and used below as analyticsService.
     */
    public VirtualAnalytics(AnalyticsService analyticsService) {
        super(analyticsService);
    }

    /*****************************
     * PARAMETERS
     * *****************************/

    @Override public void currentRaceAndEvent(String idRace, String idEvent) {
        // Passed through unchanged; the next screen path uses whatever ids the service then
        // returns.
        analyticsService.currentRaceAndEvent(idRace, idEvent);
    }

    /*****************************
     * SCREENS
     * *****************************/
    @Override
    public void screenWarmingUpGPS() {
        // Race "12" and event "3" give "virtual-race/12/3/warmingupgps". Suffixes are
        // case-sensitive literals, so reports keyed on them must match the exact spelling, such as
        // "trackingT2" with a capital T.
        analyticsService.logScreen(null,"virtual-race/" + analyticsService.getRace_id() +"/"+ analyticsService.getEvent_id() + "/warmingupgps");
    }

    @Override
    public void screenTrackingT2() {
        analyticsService.logScreen(null,"virtual-race/" + analyticsService.getRace_id() +"/"+ analyticsService.getEvent_id() + "/trackingT2");
    }

    @Override
    public void screenTrackingT3() {
        analyticsService.logScreen(null,"virtual-race/" + analyticsService.getRace_id() +"/"+ analyticsService.getEvent_id() + "/trackingT3");
    }

    @Override
    public void screenEventDetail() {
        analyticsService.logScreen(null,"virtual-race/" + analyticsService.getRace_id() +"/"+ analyticsService.getEvent_id() + "/eventDetail");
    }

    @Override
    public void screenBatteryOneAction() {
        // The one-action and multi-action battery screens are logged under distinct suffixes even
        // though both concern battery settings.
        analyticsService.logScreen(null,"virtual-race/" + analyticsService.getRace_id() +"/"+ analyticsService.getEvent_id() + "/batteryOneAction");
    }

    @Override
    public void screenBatteryMultiActions() {
        analyticsService.logScreen(null,"virtual-race/" + analyticsService.getRace_id() +"/"+ analyticsService.getEvent_id() + "/batteryMultiActions");
    }

    @Override
    public void screenTrackingDone() {
        analyticsService.logScreen(null,"virtual-race/" + analyticsService.getRace_id() +"/"+ analyticsService.getEvent_id() + "/trackingDone");
    }

    @Override
    public void screenTrainingDetail() {
        analyticsService.logScreen(null,"virtual-race/" + analyticsService.getRace_id() +"/"+ analyticsService.getEvent_id() + "/trainingDetail");
    }

    @Override
    public void screenUploading() {
        analyticsService.logScreen(null,"virtual-race/" + analyticsService.getRace_id() +"/"+ analyticsService.getEvent_id() + "/uploading");
    }

    @Override
    public void screenTrackingError() {
        // Tracking errors get their own path rather than an event, so they appear in screen
        // reports.
        analyticsService.logScreen(null,"virtual-race/" + analyticsService.getRace_id() +"/"+ analyticsService.getEvent_id() + "/trackingError");
    }

    @Override
    public void screenInformation() {
        analyticsService.logScreen(null,"virtual-race/" + analyticsService.getRace_id() +"/"+ analyticsService.getEvent_id() + "/information");
    }

    @Override
    public void screenGeoPermissions() {
        analyticsService.logScreen(null,"virtual-race/" + analyticsService.getRace_id() +"/"+ analyticsService.getEvent_id() + "/geoPermissions");
    }

    @Override
    public void screenEventSelector() {
        analyticsService.logScreen(null,"virtual-race/" + analyticsService.getRace_id() +"/"+ analyticsService.getEvent_id() + "/eventSelector");
    }

    @Override
    public void screenBatteryOptimizations() {
        analyticsService.logScreen(null,"virtual-race/" + analyticsService.getRace_id() +"/"+ analyticsService.getEvent_id() + "/batteryOptimizations");
    }

    @Override
    public void screenAtheleteIdentify() {
        // Suffixes are literal path segments; renaming one starts a new path and separates it from
        // earlier data.
        analyticsService.logScreen(null,"virtual-race/" + analyticsService.getRace_id() +"/"+ analyticsService.getEvent_id() + "/atheleteIdentify");
    }

    @Override
    public void screenAtheleteDetail() {
        analyticsService.logScreen(null,"virtual-race/" + analyticsService.getRace_id() +"/"+ analyticsService.getEvent_id() + "/atheleteDetail");
    }

    /*******************************
     * EVENTS/OTROS
     * *****************************/

    @Override
    public void eventGeneric(String screen, String action, String label) {
        // The caller supplies the first, third and fourth strings, and only "Virtual" is fixed.
        // Values pass through unchanged, including null or empty ones.
        analyticsService.logEvent(screen, "Virtual", action, label);
    }

    @Override
    public void eventBatteryMultiActionsAutoStart() {
        // The four multi-action taps share the first three strings and differ only in the
        // lowercase fourth string.
        analyticsService.logEvent("Virtual_BatteryMultiActions", "Virtual", "Tap", "autostart");
    }

    @Override
    public void eventBatteryMultiActionsExtra() {
        analyticsService.logEvent("Virtual_BatteryMultiActions", "Virtual", "Tap", "extra");
    }

    @Override
    public void eventBatteryMultiActionsIgnore() {
        analyticsService.logEvent("Virtual_BatteryMultiActions", "Virtual", "Tap", "ignore");
    }

    @Override
    public void eventBatteryMultiActionsContinue() {
        analyticsService.logEvent("Virtual_BatteryMultiActions", "Virtual", "Tap", "continue");
    }

    @Override
    public void eventContinueBatOne() {
        // The one-action battery screen has only a continue tap; it is separated from the
        // multi-action continue by the first string.
        analyticsService.logEvent("Virtual_BatteryOneAction", "Virtual", "Tap", "continue");
    }

    @Override
    public void eventEventDetailHideBack() {
        // The event-detail taps share "Virtual_EventDetail" and are told apart by the fourth
        // string.
        analyticsService.logEvent("Virtual_EventDetail", "Virtual", "Tap", "hideBack");
    }

    @Override
    public void eventEventDetailNext() {
        analyticsService.logEvent("Virtual_EventDetail", "Virtual", "Tap", "next");
    }

    @Override
    public void eventEventDetailToDeparture() {
        analyticsService.logEvent("Virtual_EventDetail", "Virtual", "Tap", "toDeparture");
    }

    @Override
    public void eventEventDetailBack() {
        // The label is "backPressed", not "back", so reports must use that exact string.
        analyticsService.logEvent("Virtual_EventDetail", "Virtual", "Tap", "backPressed");
    }

    @Override
    public void eventTrackingT2stop() {
        // The T2 stop and go taps differ only in the fourth string.
        analyticsService.logEvent("Virtual_TrackingT2", "Virtual", "Tap", "stop");
    }

    @Override
    public void eventTrackingT2go() {
        analyticsService.logEvent("Virtual_TrackingT2", "Virtual", "Tap", "go");
    }

    @Override
    public void eventTrackingT2sound() {
        analyticsService.logEvent("Virtual_TrackingT2", "Virtual", "Tap", "stop");
    }

    @Override
    public void eventTrackingT2directions() {
        // The directions and camera taps on T2 also share the first three strings.
        analyticsService.logEvent("Virtual_TrackingT2", "Virtual", "Tap", "directions");
    }

    @Override
    public void eventTrackingT2camera() {
        analyticsService.logEvent("Virtual_TrackingT2", "Virtual", "Tap", "camera");
    }

    @Override
    public void eventTrackingT3stop() {
        // The T3 taps share "Virtual_TrackingT3", covering stop and the yes/no answers to the
        // finished question.
        analyticsService.logEvent("Virtual_TrackingT3", "Virtual", "Tap", "stop");
    }

    @Override
    public void eventTrackingT3finishedYes() {
        analyticsService.logEvent("Virtual_TrackingT3", "Virtual", "Tap", "finishedYes");
    }

    @Override
    public void eventTrackingT3finishedNo() {
        analyticsService.logEvent("Virtual_TrackingT3", "Virtual", "Tap", "finishedNo");
    }
    @Override
    public void eventTrackingT3discardContinueRunNo() {
        analyticsService.logEvent("Virtual_TrackingT3", "Virtual", "Tap", "stopRunningYes");
    }
    @Override
    public void eventTrackingT3discardContinueRunYes() {
        analyticsService.logEvent("Virtual_TrackingT3", "Virtual", "Tap", "stopRunningNo");
    }

    @Override
    public void eventWarmingGPScamera() {
        // The labels "camera" and "go" repeat those of T2, so only the first string separates the
        // warming-up screen from tracking.
        analyticsService.logEvent("Virtual_WarmingGPS", "Virtual", "Tap", "camera");
    }

    @Override
    public void eventWarmingGPSgo() {
        analyticsService.logEvent("Virtual_WarmingGPS", "Virtual", "Tap", "go");
    }

    @Override
    public void eventSelfieAbstractCamera() {
        // Logged under its own first string, so selfie camera taps stay apart from the tracking
        // and warming-up camera taps.
        analyticsService.logEvent("Virtual_FragSelfieAbstract", "Virtual", "Tap", "camera");
    }

    @Override
    public void eventAthleteDetailSwitchRaces() {
        // The athlete-detail taps share "Virtual_AtheleteDetail"; the race and training switches
        // and logout differ only in the fourth string.
        analyticsService.logEvent("Virtual_AtheleteDetail", "Virtual", "Tap", "switchRaces");
    }

    @Override
    public void eventAthleteDetailSwitchTrainings() {
        analyticsService.logEvent("Virtual_AtheleteDetail", "Virtual", "Tap", "switchTrainings");
    }

    @Override
    public void eventAthleteDetailLogout() {
        analyticsService.logEvent("Virtual_AtheleteDetail", "Virtual", "Tap", "logout");
    }
    @Override public void eventAthleteDetailEventPicker(String event) {
        // The event is appended after "eventPicker: ", e.g. "10K" gives "eventPicker: 10K", so
        // each picked event becomes a distinct label.
        analyticsService.logEvent("Virtual_AtheleteDetail", "Virtual", "Tap", "eventPicker: " + event);
    }

    @Override public void eventClose(String screen) {
        // "Information" gives "Virtual_Information", the same first string that
        // eventInformationJoinIn uses.
        analyticsService.logEvent("Virtual_"+ screen, "Virtual", "Tap", "close");
    }

    @Override
    public void eventAthleteDetailRegister(String id) {
        // The id is appended after "register: ", e.g. "42" gives "register: 42".
        analyticsService.logEvent("Virtual_AtheleteDetail", "Virtual", "Tap", "register: " + id);
    }

    @Override
    public void eventAhtleteIdentifyJoin() {
        // Logs the plain label "register" under the identify screen; the first string and the
        // missing id separate it from eventAthleteDetailRegister.
        analyticsService.logEvent("Virtual_AtheleteIdentify", "Virtual", "Tap", "register");
    }

    @Override
    public void eventEventSelectorLayoutProfile() {
        analyticsService.logEvent("Virtual_EventSelector", "Virtual", "Tap", "layoutProfile");
    }

    @Override
    public void eventGeoPermissionsRequest() {
        // Logs only that the permission request was tapped, not whether it was granted.
        analyticsService.logEvent("Virtual_GeoPermissions", "Virtual", "Tap", "Request");
    }

    @Override
    public void eventInformationJoinIn() {
        analyticsService.logEvent("Virtual_Information", "Virtual", "Tap", "JoinIn");
    }

    @Override
    public void eventTrackingDoneCamera() {
        // Camera and share on the finished-tracking screen differ only in the capitalised fourth
        // string.
        analyticsService.logEvent("Virtual_TrackingDone", "Virtual", "Tap", "Camera");
    }

    @Override
    public void eventTracingDoneShare() {
        analyticsService.logEvent("Virtual_TrackingDone", "Virtual", "Tap", "Share");
    }

    @Override
    public void eventTrainingDetail() {
        // Uses "Virtual_Training", which differs from the "trainingDetail" screen suffix, so
        // events and screens for training cannot be matched on one string.
        analyticsService.logEvent("Virtual_Training", "Virtual", "Tap", "Detail");
    }
}
