/*
 * A do-nothing AnalyticsService: every tracking method has an empty body and ignores its
 * arguments, so calls made through the interface record nothing and have no side effects. getToken
 * returns an empty, non-null string instead of a token. Because no method keeps state or calls
 * anything, callers can invoke them in any order, from any screen, any number of times.
 */
package com.allefen.view_rankings.service;

import android.app.Activity;

import com.allefen.view_commons.model.FeedbackReport;

/**
 * Holds no fields, so one instance can be shared by any number of callers; each override below
 * returns at once.
 */
public class AnalyticsServiceEmpty implements AnalyticsService {
    @Override
    public void leadLoginStarted(String action, String type) {

    }

    @Override
    public void leadLoginEnded(String action, String type) {

    }

    @Override
    public void leadModeChosen(String appName, String mode) {

    }

    @Override
    public void eventMainActivityShowEventList() {

    }

    @Override
    public void eventMainActivityTabResults() {

    }

    @Override
    public void eventMainActivityTabPos() {

    }

    @Override
    public void eventMainActivityTabComparator() {

    }

    @Override
    public void eventMainActivityTabGallery() {

    }

    @Override
    public void eventMainActivityTabStatistics() {

    }

    @Override
    public void eventSearchAndFollowAtheleteAdapter() {

    }

    @Override
    public void eventSearchAndFollowClear() {

    }

    @Override
    public void eventSwitchEventChange() {

    }

    @Override
    public void tapSearchAthlete(String athlete) {

    }

    @Override
    public void eventSeeAthlete(String athlete) {

    }

    /**
     * Both ids are discarded, so no current race or event is remembered for later calls.
     */
    @Override
    public void currentRaceAndEvent(String race_id, String eventId) {

    }

    @Override
    public void eventChange(String event) {

    }

    @Override
    public void eventClose(String screen) {

    }

    @Override
    public void screenAthelete() {

    }

    @Override
    public void eventBrand(String locationLogin, String type_data) {

    }

    @Override
    public void detailAthleteTiming() {

    }

    @Override
    public void detailAthleteRanking() {

    }

    @Override
    public void detailAthleteVideoRep(String split) {

    }

    @Override
    public void screenAtheleteDataNonCompetitive() {

    }

    @Override
    public void eventClubsRanking(String club) {

    }

    /**
     * The screen methods receive an Activity but never read it, so no reference to it is kept.
     */
    @Override
    public void screenRankingAthlete(android.app.Activity activity, String dorsal) {

    }

    @Override
    public void screenRankingClub(android.app.Activity activity) {

    }

    @Override
    public void screenRankingComparator(android.app.Activity activity) {

    }

    @Override
    public void screenRankingEventChanger(android.app.Activity activity) {

    }

    @Override
    public void screenRankingGallery(android.app.Activity activity) {

    }

    @Override
    public void screenRankingHome(android.app.Activity activity) {

    }

    @Override
    public void screenRankingPhoto(android.app.Activity activity) {

    }

    @Override
    public void screenRankingProfile(android.app.Activity activity) {

    }

    @Override
    public void screenRankingSearch(android.app.Activity activity) {

    }

    @Override
    public void screenRankingStatistics(android.app.Activity activity) {

    }

    @Override
    public void eventStatsParticipantsSelection() {

    }

    @Override
    public void eventStatsAveragesSelection() {

    }

    @Override
    public void eventStatsAveragesAdapter() {

    }

    @Override
    public void eventPhotoUse() {

    }

    @Override
    public void eventPhotoCancel() {

    }

    @Override
    public void eventPhotoTake() {

    }

    @Override
    public void eventPhotoUploadKO() {

    }

    @Override
    public void eventPhotoUploadOK() {

    }

    @Override
    public void categoryChange(String category) {

    }

    @Override
    public void galleryPhotoOpen() {

    }

    @Override
    public void eventImageViewerSaveAndShareDiploma() {

    }

    @Override
    public void eventImageViewerShare() {

    }

    @Override
    public void eventImageViewerDownload() {

    }

    @Override
    public void eventImageViewerDownloadAux() {

    }

    /**
     * The report is neither read nor stored, so nothing is sent.
     */
    @Override
    public void feedbackReport(FeedbackReport report) {

    }

    /**
     * Callers that read the token get an empty String here, never null.
     */
    @Override
    public String getToken() {
        return "";
    }

    @Override
    public void statisticsAverages(String filter) {

    }

    @Override
    public void statisticsParticipation(String filter) {

    }

    @Override
    public void statisticsIntervals() {

    }
}
