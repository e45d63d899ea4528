/*
 * Implements AnalyticsService with no behaviour: every screen, event, user-property and
 * push-notification method has an empty body, and getToken returns an empty string. Nothing is
 * stored, sent or thrown, so callers can invoke any tracking method in any order without checks.
 */
package com.allefen.view_live.service.analytics;

import android.app.Activity;

public class AnalyticsServiceEmpty implements AnalyticsService {
    /**
     * The screen-view hooks from here through screenGPS ignore the activity they receive. It is
     * neither read nor held, so no reference to it outlives the call.
     */
    @Override
    public void screenLiveHome(Activity activity) {

    }

    @Override
    public void screenLiveEvent(Activity activity) {

    }

    @Override
    public void screenLiveFilters(Activity activity) {

    }

    @Override
    public void screenLiveFollows(Activity activity) {

    }

    /**
     * The split name is dropped unread, so null or empty names are accepted without error.
     */
    @Override
    public void screenLiveSplit(Activity activity, String split_name) {

    }

    @Override
    public void screenLiveResults(Activity activity) {

    }

    @Override
    public void screenLiveTrophies(Activity activity) {

    }

    @Override
    public void screenLiveSummary(Activity activity) {

    }

    @Override
    public void screenLiveProfile(Activity activity) {

    }

    @Override
    public void screenIdentify(Activity activity) {

    }

    @Override
    public void screenLiveSearch(Activity activity) {

    }

    /**
     * The athlete string is discarded, and a null value is never dereferenced.
     */
    @Override
    public void screenLiveAthlete(Activity activity, String athlete) {

    }

    @Override
    public void screenLiveFullScreen(Activity activity) {

    }

    @Override
    public void screenGPS(Activity activity) {

    }

    /**
     * The argument-free event hooks start here. Repeated or out-of-order calls change nothing
     * because no state is kept.
     */
    @Override
    public void eventResultRankingLeadersAthlete() {

    }

    @Override
    public void eventLiveScreenAbrir() {

    }

    @Override
    public void eventLiveScreenCerrar() {

    }

    @Override
    public void eventResultRankingSplitAthlete() {

    }

    @Override
    public void eventScreenHomeRaceZoomIn() {

    }

    @Override
    public void eventScreenHomeRaceZoomOut() {

    }

    @Override
    public void eventScreenHomeRaceSplit() {

    }

    @Override
    public void eventScreenHomeRaceAthlete() {

    }

    @Override
    public void eventSeguidosInfoAthlete() {

    }

    @Override
    public void eventInfoCarreraAbrir() {

    }

    @Override
    public void eventInfoCarreraCerrar() {

    }

    @Override
    public void eventBuscarFollow() {

    }

    @Override
    public void eventBuscarSuggestedFollow() {

    }

    @Override
    public void eventBuscarSuggestedUnfollow() {

    }

    @Override
    public void eventBuscarSearch() {

    }

    @Override
    public void eventBuscarSearchUnfollow() {

    }

    @Override
    public void eventBuscarFollowSubmit() {

    }

    @Override
    public void eventBuscarInfoAthlete() {

    }

    /**
     * As with every hook here that takes parameters, the athlete value is accepted and ignored.
     */
    @Override
    public void eventBuscarAthlete(String athlete) {

    }

    @Override
    public void eventResultRankingsLeaders() {

    }

    @Override
    public void eventResultRankingsSplitLeaders() {

    }

    @Override
    public void eventResultRankingsInterval() {

    }

    @Override
    public void eventResultsFilterLeaders() {

    }

    @Override
    public void eventResultsFilterSplitLeaders() {

    }

    @Override
    public void eventResultsFilterTop10Fav() {

    }

    @Override
    public void eventResultsFilterFullList() {

    }

    @Override
    public void eventResultsFilterFav() {

    }

    @Override
    public void eventScreenSplitAthlete() {

    }

    @Override
    public void eventScreenSplitClose() {

    }

    @Override
    public void eventScreenSplitRanking() {

    }

    @Override
    public void eventScreenSplitPhotos() {

    }

    /**
     * The athlete-screen tap and follow events below keep no counters, so nothing about them can
     * be queried later.
     */
    @Override
    public void eventAthleteTapSplitRanking() {

    }

    @Override
    public void eventAthleteRanking() {

    }

    @Override
    public void eventAthleteTiming() {

    }

    @Override
    public void eventAthleteMoveInfo() {

    }

    @Override
    public void eventAthleteFollow() {

    }

    @Override
    public void eventAthleteUnfollow() {

    }

    @Override
    public void eventAthleteTapVideoRep() {

    }

    @Override
    public void eventAthleteTapVideoMeta() {

    }

    @Override
    public void eventAthleteTapPhotos() {

    }

    @Override
    public void eventAthleteTapFollow() {

    }

    @Override
    public void eventAthleteTapUnfollow() {

    }

    @Override
    public void eventVideoRepetitionsOpen() {
    }

    @Override
    public void eventFotoOpen() {

    }

    /**
     * The followed athlete's name is not recorded anywhere.
     */
    @Override
    public void eventFollowAthlete(String athlete) {

    }

    @Override
    public void eventFotoCancel() {

    }

    @Override
    public void eventFotoTake() {

    }

    @Override
    public void eventFotoUse() {

    }

    /**
     * The upload failure and success hooks behave the same: both return at once, so no outcome is
     * told apart.
     */
    @Override
    public void eventFotoUploadKO() {

    }

    @Override
    public void eventFotoUploadOK() {

    }

    @Override
    public void eventFotoGpsOK() {

    }

    @Override
    public void eventFotoGpsKO() {

    }

    @Override
    public void eventProfilePhotoCancel() {

    }

    @Override
    public void eventProfilePhotoTake() {

    }

    @Override
    public void eventProfilePhotoUse() {

    }

    @Override
    public void eventProfilePhotoUploadKO() {

    }

    @Override
    public void eventProfilePhotoUploadOK() {

    }

    /**
     * The tweet, fail, open and cancel hooks are empty as well.
     */
    @Override
    public void eventTwitterTweet() {

    }

    @Override
    public void eventTwitterFail() {

    }

    @Override
    public void eventTwitterOpen() {

    }

    @Override
    public void eventTwitterCancel() {

    }

    @Override
    public void eventResultRankingUpdate() {

    }

    @Override
    public void eventResultRankingUnfollow() {

    }

    @Override
    public void eventResultRankingFollow() {

    }

    /**
     * The event name passed when the event changes is ignored.
     */
    @Override
    public void eventGeneralChangeEvent(String event) {

    }

    @Override
    public void eventList() {

    }

    /**
     * Both the sport and the event name are dropped.
     */
    @Override
    public void eventBrand(String sport, String eventName) {

    }

    @Override
    public void eventStartGPS() {

    }

    /**
     * Duration and point count are not checked, so zero or negative values pass through and are
     * discarded.
     */
    @Override
    public void eventStopGPS(int timeSeconds, int gpsPoints) {

    }

    /**
     * The id is not kept, so no later method here can return it.
     */
    @Override
    public void sportmaniacsId(String sm_id) {

    }

    /**
     * Race and event are ignored, and a later call replaces nothing because nothing was saved.
     */
    @Override
    public void currentRaceAndEvent(String race, String event) {

    }

    /**
     * The logged-in flag is discarded, like the participant and share flags below.
     */
    @Override
    public void sportmaniacsLogged(boolean logged) {

    }

    @Override
    public void userDataNetworkError() {

    }

    @Override
    public void liveIsParticipant( boolean is) {

    }

    @Override
    public void liveShareGps(boolean share){

    }

    @Override
    public String getToken() {
        // Returns an empty string rather than null, so callers can call String methods on the
        // result without a NullPointerException.
        return "";
    }

    /**
     * The push-notification open hooks through pushNotificationOpenUrl have empty bodies, so
     * opening the app from any notification type records nothing.
     */
    @Override
    public void pushNotificationOpenLive() {

    }

    @Override
    public void pushNotificationOpenAthlete() {

    }

    @Override
    public void pushNotificationOpenSplit() {

    }

    @Override
    public void pushNotificationOpenFeaturedPhoto() {

    }

    @Override
    public void pushNotificationOpenCameraOpen() {

    }

    @Override
    public void pushNotificationOpenPlayVideo() {

    }

    @Override
    public void pushNotificationOpenPhotos() {

    }

    @Override
    public void pushNotificationOpenTwitter() {

    }

    /**
     * Any method later added to AnalyticsService needs an empty override here as well, or this
     * class no longer compiles.
     */
    @Override
    public void pushNotificationOpenUrl() {

    }


}
