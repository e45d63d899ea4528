/*
 * Declares the hooks the live screens call to report screen views, user actions, user properties
 * and push-notification opens. Every method except getToken returns nothing, so a caller gets no
 * feedback from a report. The screen methods take the Activity being shown.
 */
package com.allefen.view_live.service.analytics;

import android.app.Activity;

/**
 * The analytics the live module reports to. The app hands in its own; AnalyticsServiceEmpty drops
 * everything.
 */
public interface AnalyticsService {

    void screenLiveHome(Activity activity);

    void screenLiveEvent(Activity activity);

    void screenLiveFilters(Activity activity);

    void screenLiveFollows(Activity activity);

    /**
     * Along with screenLiveAthlete, one of only two screen reports that carry a name alongside the
     * Activity.
     */
    void screenLiveSplit(Activity activity, String split_name);

    void screenLiveResults(Activity activity);

    void screenLiveTrophies(Activity activity);

    void screenLiveSummary(Activity activity);

    void screenLiveProfile(Activity activity);

    void screenIdentify(Activity activity);

    void screenLiveSearch(Activity activity);

    void screenLiveAthlete(Activity activity, String athlete);

    void screenLiveFullScreen(Activity activity);

    void screenGPS(Activity activity);

    /**
     * The event methods record user actions; most take no arguments, so the action is told only by
     * the method name.
     */
    void eventResultRankingLeadersAthlete();

    void eventLiveScreenAbrir();

    void eventLiveScreenCerrar();

    void eventResultRankingSplitAthlete();

    void eventScreenHomeRaceZoomIn();

    void eventScreenHomeRaceZoomOut();

    void eventScreenHomeRaceSplit();

    void eventScreenHomeRaceAthlete();

    void eventSeguidosInfoAthlete();

    void eventInfoCarreraAbrir();

    void eventInfoCarreraCerrar();

    void eventBuscarFollow();

    void eventBuscarSuggestedFollow();

    void eventBuscarSuggestedUnfollow();

    void eventBuscarSearch();

    void eventBuscarSearchUnfollow();

    void eventBuscarFollowSubmit();

    void eventBuscarInfoAthlete();

    /**
     * Unlike the other eventBuscar methods, this one reports which athlete was chosen.
     */
    void eventBuscarAthlete(String athlete);

    void eventResultRankingsLeaders();

    void eventResultRankingsSplitLeaders();

    void eventResultRankingsInterval();

    void eventResultsFilterLeaders();

    void eventResultsFilterSplitLeaders();

    void eventResultsFilterTop10Fav();

    void eventResultsFilterFullList();

    void eventResultsFilterFav();

    void eventScreenSplitAthlete();

    void eventScreenSplitClose();

    void eventScreenSplitRanking();

    void eventScreenSplitPhotos();

    void eventAthleteTapSplitRanking();

    void eventAthleteRanking();

    void eventAthleteTiming();

    void eventAthleteMoveInfo();

    void eventAthleteFollow();

    void eventAthleteUnfollow();

    void eventAthleteTapVideoRep();

    void eventAthleteTapVideoMeta();

    void eventAthleteTapPhotos();

    void eventAthleteTapFollow();

    void eventAthleteTapUnfollow();

    void eventVideoRepetitionsOpen();

    void eventFotoOpen();

    void eventFollowAthlete(String athlete);

    void eventFotoCancel();

    void eventFotoTake();

    void eventFotoUse();

    void eventFotoUploadKO();

    void eventFotoUploadOK();

    void eventFotoGpsOK();

    void eventFotoGpsKO();

    void eventProfilePhotoCancel();

    void eventProfilePhotoTake();

    void eventProfilePhotoUse();

    void eventProfilePhotoUploadKO();

    void eventProfilePhotoUploadOK();

    void eventTwitterTweet();

    void eventTwitterFail();

    void eventTwitterOpen();

    void eventTwitterCancel();

    void eventResultRankingUpdate();

    void eventResultRankingUnfollow();

    void eventResultRankingFollow();

    void eventGeneralChangeEvent(String event);

    void eventList();

    void eventBrand(String sport, String eventName);

    void eventStartGPS();

    /**
     * Reports a finished tracking session with its length in seconds and the number of GPS points
     * collected.
     */
    void eventStopGPS(int timeSeconds, int gpsPoints);

    /**
     * Unlike the event methods, these take the value to record: an id, the current race and event,
     * or a flag.
     */
    void sportmaniacsId(String sm_id);

    void currentRaceAndEvent(String race, String event);

    void sportmaniacsLogged(boolean logged);

    void userDataNetworkError();

    void liveIsParticipant(boolean is);

    void liveShareGps(boolean share);

    /**
     * The only method that returns a value; what the token is, and whether it can be null, depends
     * on the implementation.
     */
    String getToken();

    /**
     * One report for each destination a push notification can open, each without arguments.
     */
    void pushNotificationOpenLive();

    void pushNotificationOpenAthlete();

    void pushNotificationOpenSplit();

    void pushNotificationOpenFeaturedPhoto();

    void pushNotificationOpenCameraOpen();

    void pushNotificationOpenPlayVideo();

    void pushNotificationOpenPhotos();

    void pushNotificationOpenTwitter();

    void pushNotificationOpenUrl();

}
