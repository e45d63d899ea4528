/*
 * Turns the ranking module's UI callbacks into calls on the app-level analytics service, so the
 * ranking views depend only on their own AnalyticsService interface. Screen methods build a
 * slash-separated path and pass it to logScreen. The path is made of "ranking/", the service's
 * current race id and event id, and a fixed suffix. Event methods pass four strings to logEvent,
 * and the second string is always "Rankings". currentRaceAndEvent hands ids to the same service
 * whose getRace_id and getEvent_id feed every path. The class declares no fields of its own.
 */
package com.allefen.app_full.service.analytics;

import android.app.Activity;

import com.allefen.view_rankings.service.AnalyticsService;

/**
 * Adapter between the ranking module's AnalyticsService and the app's service of the same simple
 * name, which is why the constructor parameter is fully qualified; each override is a direct
 * forward with no branching.
 */
public class RankingAnalytics extends CommonsAnalytics implements AnalyticsService {

    /**
     * The app-level service goes to CommonsAnalytics, and every method below reaches it through
     * the inherited analyticsService.
     */
    public RankingAnalytics(com.allefen.app_full.service.AnalyticsService analyticsService) {
        super(analyticsService);
    }

    /*******************************
     * SCREENS
     * *****************************/

    @Override public void screenRankingProfile(Activity act) {
        // Race id "12" and event id "3" give the path "ranking/12/3/profile". The ids are read at
        // call time rather than kept here, so the path follows whatever the service returns at
        // that moment.
        analyticsService.logScreen(act, "ranking/" + analyticsService.getRace_id() + "/" + analyticsService.getEvent_id() + "/profile");
    }
    @Override public void screenRankingHome(Activity act) {
        analyticsService.logScreen(act, "ranking/" + analyticsService.getRace_id() + "/" + analyticsService.getEvent_id() + "/rankings");
    }
    @Override public void screenRankingClub(Activity act) {
        analyticsService.logScreen(act, "ranking/" + analyticsService.getRace_id() + "/" + analyticsService.getEvent_id() + "/club");
    }
    @Override public void screenRankingEventChanger(Activity act) {
        // No suffix is appended, so the event changer is logged as the bare prefix, e.g.
        // "ranking/12/3".
        analyticsService.logScreen(act, "ranking/" + analyticsService.getRace_id() + "/" + analyticsService.getEvent_id());
    }
    @Override public void screenRankingSearch(Activity act) {
        analyticsService.logScreen(act, "ranking/" + analyticsService.getRace_id() + "/" + analyticsService.getEvent_id() + "/search");
    }
    @Override public void screenRankingStatistics(Activity act) {
        analyticsService.logScreen(act, "ranking/" + analyticsService.getRace_id() + "/" + analyticsService.getEvent_id() + "/statistics");
    }
    @Override public void screenRankingComparator(Activity act) {
        analyticsService.logScreen(act, "ranking/" + analyticsService.getRace_id() + "/" + analyticsService.getEvent_id() + "/comparator");
    }
    @Override public void screenRankingGallery(Activity act) {
        analyticsService.logScreen(act, "ranking/" + analyticsService.getRace_id() + "/" + analyticsService.getEvent_id() + "/gallery");
    }

    @Override public void screenRankingAthlete(Activity act, String id) {
        // The athlete id becomes the last path segment, e.g. id "A7" gives
        // "ranking/12/3/athlete/A7". A null id is concatenated as the text "null".
        analyticsService.logScreen(act, "ranking/" + analyticsService.getRace_id() + "/" + analyticsService.getEvent_id() + "/athlete/" + id);
    }

    @Override public void screenRankingPhoto(Activity act) {
        analyticsService.logScreen(act, "ranking/" + analyticsService.getRace_id() + "/" + analyticsService.getEvent_id() + "/photo");
    }
    @Override public void screenAthelete() {
        // This interface method receives no Activity, so null is passed where the other screen
        // methods pass act. The path carries no athlete id, unlike screenRankingAthlete.
        analyticsService.logScreen(null, "ranking/" + analyticsService.getRace_id() + "/" + analyticsService.getEvent_id() + "/athlete");
    }

    @Override public void screenAtheleteDataNonCompetitive() {
        // Also logged without an Activity; only the suffix separates it from screenAthelete.
        analyticsService.logScreen(null, "ranking/" + analyticsService.getRace_id() + "/" + analyticsService.getEvent_id() + "/athleteDataNonCompetitive");
    }
    /*******************************
     * LEADS
     * *****************************/

    @Override public void leadLoginStarted(String accion, String type) {
        // Each start logs three events: a general one, one keyed by action and one keyed by type.
        // The first argument keeps the placeholder text as a fixed template name, while the second
        // holds the filled-in name. For example, accion "login" and type "email" give
        // "LeadProcess_login_start" and "LeadProcess_type_email_start". The two trailing strings
        // are always empty.
        analyticsService.logEvent("LeadProcess_start", "LeadProcess_start", "", "");
        analyticsService.logEvent("LeadProcess_{{acción}}_start", "LeadProcess_" + accion + "_start", "", "");
        analyticsService.logEvent("LeadProcess_type_{{type}}_start", "LeadProcess_type_" + type + "_start", "", "");
    }

    @Override public void leadLoginEnded(String accion, String type) {
        // Mirrors leadLoginStarted with "_end" names, so one start plus one end logs six events.
        // The per-action and per-type names only pair up when the same accion and type are passed
        // to both.
        analyticsService.logEvent("LeadProcess_end", "LeadProcess_end", "", "");
        analyticsService.logEvent("LeadProcess_{{acción}}_end", "LeadProcess_" + accion + "_end", "", "");
        analyticsService.logEvent("LeadProcess_type_{{type}}_end", "LeadProcess_type_" + type + "_end", "", "");
    }

    @Override
    public void leadModeChosen(String appName, String mode) {
    }

    /*******************************
     * PARAMETERS
     * *****************************/
    @Override public void currentRaceAndEvent(String idRace, String idEvent) {
        // Forwards the ids unchanged and keeps no copy. The screen paths depend entirely on what
        // the service later returns from getRace_id and getEvent_id.
        analyticsService.currentRaceAndEvent(idRace, idEvent);
    }

    /*******************************
     * EVENTS
     * *****************************/

    /*******************************
     * Events / Otros
     * *****************************/
    @Override public void eventChange(String event) {
        // Event and category changes share the first two strings and differ only in the third; the
        // chosen value goes in the fourth.
        analyticsService.logEvent("Screen_Rankings", "Rankings", "eventChange", event);
    }
    @Override public void categoryChange(String category) {
        analyticsService.logEvent("Screen_Rankings", "Rankings", "categoryChange", category);
    }
    @Override public void eventSeeAthlete(String athlete) {
        // The athlete value goes in the fourth string under the action "Athlete".
        analyticsService.logEvent("Screen_Rankings", "Rankings", "Athlete", athlete);
    }
    @Override public void tapSearchAthlete(String athlete) {
        analyticsService.logEvent("Screen_Search", "Rankings", "Tap", "Search");
    }
    @Override public void detailAthleteTiming() {
        // Timing and ranking details log an empty label, so only the first and third strings tell
        // them apart.
        analyticsService.logEvent("Detail athlete timing", "Rankings", "Athlete_timing", "");
    }
    @Override public void detailAthleteRanking() {
        analyticsService.logEvent("Detail athlete ranking", "Rankings", "Athlete_detail", "");
    }
    @Override public void detailAthleteVideoRep(String athlete) {
        // The athlete value is the only varying part of this event.
        analyticsService.logEvent("Video_rep", "Rankings", "Video_rep", athlete);
    }
    @Override public void statisticsParticipation(String option) {
        // The selected option goes in the fourth string, next to the "Statistics_participation"
        // action.
        analyticsService.logEvent("Statistics Participation", "Rankings", "Statistics_participation", option);
    }

    @Override public void statisticsAverages(String option) {
        analyticsService.logEvent("Statistics Participation", "Rankings", "Statistics_averages", option);
    }

    @Override public void statisticsIntervals() {
        // Carries no option, so the label is empty.
        analyticsService.logEvent("Statistics Participation", "Rankings", "Statistics_intervals", "");
    }

    @Override public void galleryPhotoOpen() {
        // The photo flow shares the first three strings across open, taken, use, cancel and both
        // upload outcomes. Only the fourth string separates the steps, so the whole flow can be
        // read by filtering on "Photo".
        analyticsService.logEvent("Photo open", "Rankings", "Photo", "Open");
    }
    @Override public void eventPhotoTake() {
        analyticsService.logEvent("Photo open", "Rankings", "Photo", "Taken");
    }
    @Override public void eventPhotoUse() {
        analyticsService.logEvent("Photo open", "Rankings", "Photo", "Use");
    }
    @Override public void eventPhotoCancel() {
        analyticsService.logEvent("Photo open", "Rankings", "Photo", "Cancel");
    }
    @Override public void eventPhotoUploadKO() {
        // Upload failure and success are separate labels, "Upload_KO" and "Upload_OK", rather than
        // one event with a flag.
        analyticsService.logEvent("Photo open", "Rankings", "Photo", "Upload_KO");
    }
    @Override public void eventPhotoUploadOK() {
        analyticsService.logEvent("Photo open", "Rankings", "Photo", "Upload_OK");
    }
    @Override public void eventBrand(String locationLogin, String type_data) {
        // As with the lead events, the first argument is a fixed template and the third fills in
        // the location. For example, locationLogin "header" gives "brand_header", and type_data
        // becomes the fourth string.
        analyticsService.logEvent("brand_[Location]", "Rankings", "brand_" + locationLogin, type_data);
    }

    @Override public void eventClose(String screen) {
        // The screen name is prefixed, e.g. "Gallery" becomes "Ranking_Gallery", the same shape
        // VirtualAnalytics uses with "Virtual_".
        analyticsService.logEvent("Ranking_"+ screen, "Rankings", "Tap", "close");
    }

    @Override
    public void eventStatsAveragesAdapter() {
        analyticsService.logEvent("Ranking_StatAverages", "Rankings", "Tap", "AdapterClick");
    }

    @Override
    public void eventStatsAveragesSelection() {
        analyticsService.logEvent("Ranking_StatsAverages", "Rankings", "Tap", "Selection");
    }

    @Override
    public void eventStatsParticipantsSelection() {
        analyticsService.logEvent("Ranking_StatAverages", "Rankings", "Tap", "AdapterClick");
    }

    @Override
    public void eventSwitchEventChange() {
        // Records only that a switch happened; which event was chosen is not passed.
        analyticsService.logEvent("Ranking_SwitchEvent", "Rankings", "Tap", "Change");
    }

    @Override
    public void eventClubsRanking(String eventClub) {
        analyticsService.logEvent("Ranking_Clubs", "Rankings", "Tap", "Ranking");
    }

    @Override
    public void eventImageViewerDownload() {
        // The image viewer actions share "Ranking_ImageViewer" and "Tap" and differ only in the
        // fourth string.
        analyticsService.logEvent("Ranking_ImageViewer", "Rankings", "Tap", "Download");
    }

    @Override
    public void eventImageViewerDownloadAux() {
        analyticsService.logEvent("Ranking_ImageViewer", "Rankings", "Tap", "DownloadAux");
    }

    @Override
    public void eventImageViewerSaveAndShareDiploma() {
        analyticsService.logEvent("Ranking_ImageViewer", "Rankings", "Tap", "SaveAndShareDiploma");
    }

    @Override
    public void eventImageViewerShare() {
        analyticsService.logEvent("Ranking_ImageViewer", "Rankings", "Tap", "Share");
    }

    @Override
    public void eventMainActivityShowEventList() {
        // The main-activity taps all use the first string "Ranking_MainActivity" and differ only
        // in the fourth.
        analyticsService.logEvent("Ranking_MainActivity", "Rankings", "Tap", "ShowEventList");
    }

    @Override
    public void eventMainActivityTabPos() {
        // Takes no argument, so the tab position itself is not recorded; the label is the constant
        // "TabPos".
        analyticsService.logEvent("Ranking_MainActivity", "Rankings", "Tap", "TabPos");
    }

    @Override
    public void eventMainActivityTabComparator() {
        analyticsService.logEvent("Ranking_MainActivity", "Rankings", "Tap", "TabComparator");
    }

    @Override
    public void eventMainActivityTabStatistics() {
        analyticsService.logEvent("Ranking_MainActivity", "Rankings", "Tap", "TabStatistics");
    }

    @Override
    public void eventMainActivityTabGallery() {
        analyticsService.logEvent("Ranking_MainActivity", "Rankings", "Tap", "TabGallery");
    }

    @Override
    public void eventMainActivityTabResults() {
        analyticsService.logEvent("Ranking_MainActivity", "Rankings", "Tap", "TabResults");
    }

    @Override
    public void eventSearchAndFollowClear() {
        // The clear and athlete-row taps share "Ranking_SearchAndFollow" and differ only in the
        // fourth string.
        analyticsService.logEvent("Ranking_SearchAndFollow", "Rankings", "Tap", "Clear");
    }

    @Override
    public void eventSearchAndFollowAtheleteAdapter() {
        analyticsService.logEvent("Ranking_SearchAndFollow", "Rankings", "Tap", "AthleteAdapter");
    }
}
