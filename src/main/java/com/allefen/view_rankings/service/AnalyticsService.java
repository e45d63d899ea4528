/*
 * Declares the analytics hooks the rankings screens call, adding to the methods inherited from the
 * view_commons analytics interface. The methods take three shapes: no-argument events for taps and
 * tab changes, events that carry a string such as an athlete, club, category or filter, and screen
 * calls that take the current Activity. Every method returns void, so callers get nothing back.
 */
package com.allefen.view_rankings.service;

import android.app.Activity;

/**
 * Analytics events of the rankings module, on top of the shared view_commons ones; app_full
 * supplies the implementation and AnalyticsServiceEmpty is the no-op fallback.
 */
public interface AnalyticsService extends com.allefen.view_commons.service.AnalyticsService {

    void eventMainActivityShowEventList();

    void eventMainActivityTabResults();

    void eventMainActivityTabPos();

    void eventMainActivityTabComparator();

    void eventMainActivityTabGallery();

    void eventMainActivityTabStatistics();

    void eventSearchAndFollowAtheleteAdapter();

    void eventSearchAndFollowClear();

    void eventSwitchEventChange();

    void tapSearchAthlete(String athlete);

    void eventSeeAthlete(String athlete);

    /**
     * Race id comes first and event id second; both are plain strings, so swapped arguments still
     * compile.
     */
    void currentRaceAndEvent(String race_id, String eventId);

    void eventChange(String event);

    void eventClose(String screen);

    void screenAthelete();

    void detailAthleteTiming();

    void detailAthleteRanking();

    void detailAthleteVideoRep(String split);

    void screenAtheleteDataNonCompetitive();

    void eventClubsRanking(String club);

    /**
     * The only screen call with an extra argument: the dorsal of the athlete being shown, after
     * the Activity.
     */
    void screenRankingAthlete(android.app.Activity activity, String dorsal);

    void screenRankingClub(android.app.Activity activity);

    void screenRankingComparator(android.app.Activity activity);

    void screenRankingEventChanger(android.app.Activity activity);

    void screenRankingGallery(android.app.Activity activity);

    void screenRankingHome(android.app.Activity activity);

    void screenRankingPhoto(android.app.Activity activity);

    void screenRankingProfile(android.app.Activity activity);

    void screenRankingSearch(android.app.Activity activity);

    /**
     * Each screen call takes the Activity being shown.
     */
    void screenRankingStatistics(android.app.Activity activity);

    void eventStatsParticipantsSelection();

    void eventStatsAveragesSelection();

    void eventStatsAveragesAdapter();

    void categoryChange(String category);

    void galleryPhotoOpen();

    void eventImageViewerSaveAndShareDiploma();

    void eventImageViewerShare();

    void eventImageViewerDownload();

    void eventImageViewerDownloadAux();

    void statisticsAverages(String filter);

    void statisticsParticipation(String filter);

    void statisticsIntervals();
}
