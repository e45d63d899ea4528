package com.allefen.app_full.service.analytics;

import android.app.Activity;

import com.allefen.view_live.service.analytics.AnalyticsService;

/**
 * This class adapts the view_live AnalyticsService interface onto the app's own AnalyticsService,
 * which is inherited as analyticsService. Screens are logged as slash-separated paths. Events are
 * logged as (category, action-group, action, label) strings that follow the SEG trees in the
 * comments.
 */
public class LiveAnalytics extends CommonsAnalytics implements AnalyticsService {

    /**
     * This is the app-level service that every call is forwarded to. All screen paths read the
     * race and event ids that it holds.
     */
    public LiveAnalytics(com.allefen.app_full.service.AnalyticsService analyticsService){
        super(analyticsService);
    }

    @Override
    public void currentRaceAndEvent(String race_id, String event_id) {
        // This stores the race and event ids in the wrapped service. Every screen path below reads
        // them back from there, so they must be set before any screen is logged.
        this.analyticsService.currentRaceAndEvent(race_id, event_id);
    }

    /**
     * Send screen view for the race home
     */
    @Override
    public void screenLiveHome(Activity activity) {
        // Every live screen path has the form "live/<race_id>/<event_id>/<suffix>". Both ids are
        // read from the wrapped service each time the method is called, so currentRaceAndEvent
        // must run first or the path will contain whatever ids were stored before. A null id shows
        // up as the text "null" in the path.
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id() + "/map");
    }

    /**
     * Special screen for the split view
     */
    @Override
    public void screenLiveSplit(Activity activity, String splitName) {
        // The split name is appended without change. For example, race "r1", event "e2" and split
        // "km10" give "live/r1/e2/split/km10".
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id() + "/split/" + splitName);
    }

    /**
     * Special screen for the results view
     */
    @Override
    public void screenLiveResults(Activity activity) {
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id() + "/results");
    }

    /**
     * Special screen for the follows view
     */
    @Override
    public void screenLiveFollows(Activity activity) {
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id() + "/followed");
    }

    /**
     * Special screen for the athlete view
     */
    @Override
    public void screenLiveAthlete(Activity activity, String athleteNumber) {
        // The path ends in the athlete number, for example "live/r1/e2/athlete/123". This gives
        // one screen path per athlete.
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id() + "/athlete/" + athleteNumber);
    }

    @Override
    public void screenLiveProfile(Activity activity) {
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id() + "/profile");
    }

    @Override
    public void screenLiveSearch(Activity activity) {
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id() + "/search_athlete");
    }

    @Override
    public void screenLiveEvent(Activity activity) {
        // This is the only live screen with no suffix, so it ends at the event id: "live/r1/e2".
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id());
    }

    @Override
    public void screenLiveFullScreen(Activity activity) {
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id() + "/live_video");
    }

    @Override
    public void screenLiveFilters(Activity activity) {
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id() + "/filters");
    }

    @Override
    public void screenLiveSummary(Activity activity) {
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id() + "/summary");
    }

    @Override
    public void screenLiveTrophies(Activity activity) {
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id() + "/trophies");
    }

    @Override
    public void screenGPS(Activity activity) {
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id() + "/gps");
    }

    @Override
    public void screenIdentify(Activity activity) {
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id() + "/identify");
    }

    /*
    SEG 0 - Live_Screen_Abrir / Live_Screen_Cerrar
        Seg 0 - Information
        Seg 1 - Video
            Seg 0 - Open
            Seg 1 - Close

    SEG 0 - Info_Carrera_Abrir
        Seg 0 - Information
        Seg 1 - CVRace
            Seg 0 - Open_info
     */

    @Override
    public void eventLiveScreenAbrir() {
        // This must stay paired with eventLiveScreenCerrar. Both use "Information"/"Video" and
        // differ in their category and label.
        analyticsService.logEvent("Live_Screen_Abrir", "Information", "Video", "Open");
    }

    @Override
    public void eventLiveScreenCerrar() {
        analyticsService.logEvent("Live_Screen_Cerrar", "Information", "Video", "Close");
    }

    @Override
    public void eventInfoCarreraAbrir() {
        // This pairs with eventInfoCarreraCerrar, which logs the label "Close_info" under its own
        // category.
        analyticsService.logEvent("Info_Carrera_Abrir", "Information", "CVRace", "Open_info");
    }

    @Override
    public void eventInfoCarreraCerrar() {
        analyticsService.logEvent("Info_Carrera_Cerrar", "Information", "CVRace", "Close_info");
    }

    /**
     * SEG 0 - Screen_Home
     * 		Seg 0 - Information
     * 		Seg 1 - CVRace
     * 			Seg 0 - Split
     */
    @Override
    public void eventScreenHomeRaceSplit() {
        analyticsService.logEvent("Screen_Home", "Information", "CVRace", "Split");
    }

    /**
     * SEG 0 - Screen_Home
     * 		Seg 0 - Information
     * 		Seg 1 - CVRace
     * 			Seg 0 - Athlete
     */
    @Override
    public void eventScreenHomeRaceAthlete() {
        analyticsService.logEvent("Screen_Home", "Information", "CVRace", "Athlete");
    }

    /**
     * SEG 0 - Screen_Home
     * 		Seg 0 - Information
     * 		Seg 1 - CVRace
     * 			Seg 0 - Zoom_in
     */
    @Override
    public void eventScreenHomeRaceZoomIn() {
        analyticsService.logEvent("Screen_Home", "Information", "CVRace", "Zoom_in");
    }

    /**
     * SEG 0 - Screen_Home
     * 		Seg 0 - Information
     * 		Seg 1 - CVRace
     * 			Seg 0 - Zoom_out
     */
    @Override
    public void eventScreenHomeRaceZoomOut() {
        analyticsService.logEvent("Screen_Home", "Information", "CVRace", "Zoom_out");
    }

    /**
     * SEG 0 - Screen_Split
     * 		Seg 0 - Information
     * 		Seg 1 - AthleteSplit
     * 			Seg 0 - Photos
     */
    @Override
    public void eventScreenSplitPhotos() {
        analyticsService.logEvent("Screen_Split", "Information", "AthleteSplit", "Photos");
    }

    /**
     * SEG 0 - Screen_Split
     * 		Seg 0 - Information
     * 		Seg 1 - AthleteSplit
     * 			Seg 0 - Split_Ranking
     */
    @Override
    public void eventScreenSplitRanking() {
        analyticsService.logEvent("Screen_Split", "Information", "AthleteSplit", "Split_Ranking");
    }

    /**
     * SEG 0 - Screen_Split
     * 		Seg 0 - Information
     * 		Seg 1 - AthleteSplit
     * 			Seg 0 - Close_split
     */
    @Override
    public void eventScreenSplitClose() {
        analyticsService.logEvent("Screen_Split", "Information", "AthleteSplit", "Close_split");
    }

    /**
     * SEG 0 - Screen_Split
     * 		Seg 0 - Information
     * 		Seg 1 - AthleteSplit
     * 			Seg 0 - Athlete
     */
    @Override
    public void eventScreenSplitAthlete() {
        analyticsService.logEvent("Screen_Split", "Information", "AthleteSplit", "Athlete");
    }

    /*
    SEG 0 - Screen_<fullname>
        Seg 0 - Information
            Seg 1 - Follow
                Seg 0 - <fullname>
     */
    @Override
    public void eventFollowAthlete(String fullname) {
        // Both the category and the label are built from the athlete's full name, so each athlete
        // produces a separate "Screen_<fullname>" category. A null fullname is concatenated as
        // "null" in the category.
        analyticsService.logEvent("Screen_" + fullname, "Information", "Follow", fullname);
    }

    /*
    SEG 0 - Foto
        Seg 0 - Live
            Seg 1 - Photo
                Seg 0 - Open
     */
    @Override
    public void eventFotoOpen() {
        analyticsService.logEvent("Foto", "Live", "Photo", "Open");
    }

    /*
    SEG 0 - VideoRep
        Seg 0 - Live
            Seg 1 - VideoRepetitions
                Seg 0 - Open
     */
    @Override
    public void eventVideoRepetitionsOpen() {
        analyticsService.logEvent("VideoRep", "Live", "VideoRepetitions", "Open");
    }

    /*
    SEG 0 - Foto subir
        Seg 0 - Live
            Seg 1 - Photo
                Seg 0 - Take
     */
    @Override
    public void eventFotoTake() {
        // "Foto subir" with action "Photo" is shared by all photo upload steps: Take, Use, Cancel,
        // Upload_OK/KO and GPS_OK/KO. Only the label tells them apart.
        analyticsService.logEvent("Foto subir", "Live", "Photo", "Take");
    }

    /*
    SEG 0 - Foto subir
        Seg 0 - Live
            Seg 1 - Photo
                Seg 0 - Use
     */
    @Override
    public void eventFotoUse() {
        analyticsService.logEvent("Foto subir", "Live", "Photo", "Use");
    }

    /*
    SEG 0 - Foto subir
        Seg 0 - Live
            Seg 1 - Photo
                Seg 0 - Cancel
     */
    @Override
    public void eventFotoCancel() {
        analyticsService.logEvent("Foto subir", "Live", "Photo", "Cancel");
    }

    /*
    SEG 0 - Foto subir
        Seg 0 - Live
            Seg 1 - Photo
                Seg 0 - Upload_OK
     */
    @Override
    public void eventFotoUploadOK() {
        analyticsService.logEvent("Foto subir", "Live", "Photo", "Upload_OK");
    }

    /*
    SEG 0 - Foto subir
        Seg 0 - Live
            Seg 1 - Photo
                Seg 0 - Upload_KO
     */
    @Override
    public void eventFotoUploadKO() {
        analyticsService.logEvent("Foto subir", "Live", "Photo", "Upload_KO");
    }

    /*
    SEG 0 - Foto subir
        Seg 0 - Live
            Seg 1 - Photo
                Seg 0 - GPS_OK
     */
    @Override
    public void eventFotoGpsOK() {
        analyticsService.logEvent("Foto subir", "Live", "Photo", "GPS_OK");
    }

    /*
    SEG 0 - Foto subir
        Seg 0 - Live
            Seg 1 - Photo
                Seg 0 - GPS_KO
     */
    @Override
    public void eventFotoGpsKO() {
        analyticsService.logEvent("Foto subir", "Live", "Photo", "GPS_KO");
    }

    /*
    SEG 0 - Twitter
        Seg 0 - Live
            Seg 1 - Tweet
                Seg 0 - Open
     */
    @Override
    public void eventTwitterOpen() {
        // Opening the tweet list is logged under the category "Twitter". Cancel, Tweet and Fail
        // are logged under "Twittear", so the two categories differ on purpose for the same
        // "Tweet" action.
        analyticsService.logEvent("Twitter", "Live", "Tweet", "Open");
    }

    /*
    SEG 0 - Twittear
        Seg 0 - Live
            Seg 1 - Tweet
                Seg 0 - Cancel
     */
    @Override
    public void eventTwitterCancel() {
        analyticsService.logEvent("Twittear", "Live", "Tweet", "Cancel");
    }

    /*
    SEG 0 - Twittear
        Seg 0 - Live
            Seg 1 - Tweet
                Seg 0 - Tweet
     */
    @Override
    public void eventTwitterTweet() {
        analyticsService.logEvent("Twittear", "Live", "Tweet", "Tweet");
    }

    /*
    SEG 0 - Twittear
    Seg 0 - Live
        Seg 1 - Tweet
            Seg 0 - Fail
     */
    @Override
    public void eventTwitterFail() {
        analyticsService.logEvent("Twittear", "Live", "Tweet", "Fail");
    }

    /*
    SEG 0 - Buscar
        Seg 0 - Live
            Seg 1 - Tap
                Seg 0 - Search
     */
    @Override
    public void eventBuscarSearch() {
        analyticsService.logEvent("Buscar", "Live", "Tap", "Search");
    }

    /*
    SEG 0 - Lista eventos
        Seg 0 - Live
            Seg 1 - Tap
                Seg 0 - EventList
     */
    @Override
    public void eventList() {
        analyticsService.logEvent("Lista eventos", "Live", "Tap", "EventList");
    }

    /*
    SEG 0 - Búsqueda
        Seg 0 - Search
            Seg 1 - Suggested
                Seg 0 - Athlete
     */
    @Override
    public void eventBuscarInfoAthlete() {
        analyticsService.logEvent("Búsqueda", "Search", "Suggested", "Athlete");
    }

    /*
   SEG 0 - Búsqueda
       Seg 0 - Search
           Seg 1 - Suggested
               Seg 0 - Follow
    */
    @Override
    public void eventBuscarSuggestedFollow() {
        analyticsService.logEvent("Búsqueda", "Search", "Suggested", "Follow");
    }

    /*
   SEG 0 - Búsqueda
       Seg 0 - Search
           Seg 1 - Suggested
               Seg 0 - Unfollow
    */
    @Override
    public void eventBuscarSuggestedUnfollow() {
        analyticsService.logEvent("Búsqueda", "Search", "Suggested", "Unfollow");
    }

    /*
    SEG 0 - Búsqueda (resultados)
        Seg 0 - Search
            Seg 1 - Tap
                Seg 0 - <fullname>
     */
    @Override
    public void eventBuscarAthlete(String fullname) {
        // The tapped athlete's full name becomes the label, so each name is counted separately
        // under "Búsqueda (resultados)".
        analyticsService.logEvent("Búsqueda (resultados)", "Search", "Tap", fullname);
    }

    /*
    SEG 0 - Screen: (athlete)
        Seg 0 - Athlete
            Seg 1 - Tap
                Seg 0 - Follow
     */
    @Override
    public void eventAthleteFollow() {
        // Follow and Unfollow from the athlete screen share this category with the Ranking taps
        // below. The two groups are told apart only by the third value, "Tap" or "Ranking".
        analyticsService.logEvent("Screen: (athlete)", "Athlete", "Tap", "Follow");
    }


    /*
    SEG 0 - Screen: (athlete)
        Seg 0 - Athlete
            Seg 1 - Tap
                Seg 0 - Unfollow
     */
    @Override
    public void eventAthleteUnfollow() {
        analyticsService.logEvent("Screen: (athlete)", "Athlete", "Tap", "Unfollow");
    }

    /*
    SEG 0 - Búsqueda (resultados)
        Seg 0 - Search
            Seg 1 - List
                Seg 0 - Follow
     */
    @Override
    public void eventBuscarFollow() {
        analyticsService.logEvent("Búsqueda (resultados)", "Search", "List", "Follow");
    }

    /*
    SEG 0 - Búsqueda (confirmación)
        Seg 0 - Search
            Seg 1 - List
                Seg 0 - Follow_submit
     */
    @Override
    public void eventBuscarFollowSubmit() {
        analyticsService.logEvent("Búsqueda (confirmación)", "Search", "List", "Follow_submit");
    }

    /*
    SEG 0 - Búsqueda (resultados)
        Seg 0 - Search
            Seg 1 - List
                Seg 0 - Unfollow
     */
    @Override
    public void eventBuscarSearchUnfollow() {
        analyticsService.logEvent("Búsqueda (resultados)", "Search", "List", "Unfollow");
    }

    /*
    SEG 0 - Screen: Seguidos
        Seg 0 - Information
            Seg 1 - Followed
                Seg 0 - Athlete
     */
    @Override
    public void eventSeguidosInfoAthlete() {
        // The category string ends with a trailing space, "Screen: Seguidos ". Reports match on
        // this exact text, so trimming it would start a new category.
        analyticsService.logEvent("Screen: Seguidos ", "Information", "Followed", "Athlete");
    }

    /*
    SEG 0 - Screen: (profile)
        Seg 0 - Profile
            Seg 1 - Photo
                Seg 0 - Take
     */
    @Override
    public void eventProfilePhotoTake() {
        analyticsService.logEvent("Screen: (profile)", "Profile", "Photo", "Take");
    }

    /*
    SEG 0 - Screen: (profile)
        Seg 0 - Profile
            Seg 1 - Photo
                Seg 0 - Use
     */
    @Override
    public void eventProfilePhotoUse() {
        analyticsService.logEvent("Screen: (profile)", "Profile", "Photo", "Use");
    }

    /*
    SEG 0 - Screen: (profile)
        Seg 0 - Profile
            Seg 1 - Photo
                Seg 0 - Cancel
     */
    @Override
    public void eventProfilePhotoCancel() {
        analyticsService.logEvent("Screen: (profile)", "Profile", "Photo", "Cancel");
    }

    /*
    SEG 0 - Screen: (profile)
        Seg 0 - Profile
            Seg 1 - Photo
                Seg 0 - Upload_OK
     */
    @Override
    public void eventProfilePhotoUploadOK() {
        analyticsService.logEvent("Screen: (profile)", "Profile", "Photo", "Upload_OK");
    }

    /*
    SEG 0 - Screen: (profile)
        Seg 0 - Profile
            Seg 1 - Photo
                Seg 0 - Upload_KO
     */
    @Override
    public void eventProfilePhotoUploadKO() {
        analyticsService.logEvent("Screen: (profile)", "Profile", "Photo", "Upload_KO");
    }

    /*
    SEG 0 - Screen: (results)
        Seg 0 - Rankings
            Seg 1 - Tap
                Seg 0 - Leaders
     */
    @Override
    public void eventResultRankingsLeaders() {
        analyticsService.logEvent("Screen: (results)", "Rankings", "Tap", "Leaders");
    }

    /*
    SEG 0 - Screen: (results)
        Seg 0 - Rankings
            Seg 1 - Tap
                Seg 0 - Split_Leaders
     */
    @Override
    public void eventResultRankingsSplitLeaders() {
        analyticsService.logEvent("Screen: (results)", "Rankings", "Tap", "Split_Leaders");
    }

    /*
    SEG 0 - Screen: (results)
        Seg 0 - Rankings
            Seg 1 - Tap
                Seg 0 - Update
     */
    @Override
    public void eventResultRankingUpdate() {
        analyticsService.logEvent("Screen: (results)", "Rankings", "Tap", "Update");
    }

    /*
    SEG 0 - Screen: (results)
        Seg 0 - Rankings
            Seg 1 - Tap
                Seg 0 - Interval
     */
    @Override
    public void eventResultRankingsInterval() {
        analyticsService.logEvent("Screen: (results)", "Rankings", "Tap", "Interval");
    }


    /*
    SEG 0 - Screen: (results)
        Seg 0 - Rankings
            Seg 1 - Tap
                Seg 0 - Follow
     */
    @Override
    public void eventResultRankingFollow() {
        analyticsService.logEvent("Screen: (results)", "Rankings", "Tap", "Follow");
    }


    /*
    SEG 0 - Screen: (results)
        Seg 0 - Rankings
            Seg 1 - Tap
                Seg 0 - Unfollow
     */
    @Override
    public void eventResultRankingUnfollow() {
        analyticsService.logEvent("Screen: (results)", "Rankings", "Tap", "Unfollow");
    }


    /*
    SEG 0 - Screen: (results)
        Seg 0 - Rankings
            Seg 1 - Leaders
                Seg 0 - Athlete
     */
    @Override
    public void eventResultRankingLeadersAthlete() {
        analyticsService.logEvent("Screen: (results)", "Rankings", "Leaders", "Athlete");
    }


    /*
    SEG 0 - Screen: (results)
        Seg 0 - Rankings
            Seg 1 - Split
                Seg 0 - Athlete
     */
    @Override
    public void eventResultRankingSplitAthlete() {
        analyticsService.logEvent("Screen: (results)", "Rankings", "Split", "Athlete");
    }

    /*
    SEG 0 - Screen: (athlete)
        Seg 0 - Athlete
            Seg 1 - Ranking
                Seg 0 - Timing
     */
    @Override
    public void eventAthleteTiming() {
        analyticsService.logEvent("Screen: (athlete)", "Athlete", "Ranking", "Timing");
    }

    /*
    SEG 0 - Screen: (athlete)
        Seg 0 - Athlete
            Seg 1 - Ranking
                Seg 0 - Ranking
     */
    @Override
    public void eventAthleteRanking() {
        analyticsService.logEvent("Screen: (athlete)", "Athlete", "Ranking", "Ranking");
    }

    /*
    SEG 0 - Screen: (athlete)
        Seg 0 - Athlete
            Seg 1 - Ranking
                Seg 0 - More
     */
    @Override
    public void eventAthleteMoveInfo() {
        // The label is "More", even though the method name says "MoveInfo".
        analyticsService.logEvent("Screen: (athlete)", "Athlete", "Ranking", "More");
    }

    /*
    SEG 0 - Screen: (athlete)
        Seg 0 - Athlete
            Seg 1 - Ranking
                Seg 0 - Follow
     */
    @Override
    public void eventAthleteTapFollow() {
        analyticsService.logEvent("Screen: (athlete)", "Athlete", "Ranking", "Follow");
    }

    /*
    SEG 0 - Screen: (athlete)
        Seg 0 - Athlete
            Seg 1 - Ranking
                Seg 0 - Unfollow
     */
    @Override
    public void eventAthleteTapUnfollow() {
        analyticsService.logEvent("Screen: (athlete)", "Athlete", "Ranking", "Unfollow");
    }

    /*
    SEG 0 - Screen: (athlete)
        Seg 0 - Athlete
            Seg 1 - Ranking
                Seg 0 - Photos
     */
    @Override
    public void eventAthleteTapPhotos() {
        analyticsService.logEvent("Screen: (athlete)", "Athlete", "Ranking", "Photos");
    }

    /*
    SEG 0 - Screen: (athlete)
        Seg 0 - Athlete
            Seg 1 - Ranking
                Seg 0 - Split_Ranking
     */
    @Override
    public void eventAthleteTapSplitRanking() {
        analyticsService.logEvent("Screen: (athlete)", "Athlete", "Ranking", "Split_Ranking");
    }

    /*
    SEG 0 - Screen: (athlete)
        Seg 0 - Athlete
            Seg 1 - Ranking
                Seg 0 - Video_rep
     */
    @Override
    public void eventAthleteTapVideoRep() {
        analyticsService.logEvent("Screen: (athlete)", "Athlete", "Ranking", "Video_rep");
    }

    /*
    SEG 0 - Screen: (athlete)
        Seg 0 - Athlete
            Seg 1 - Ranking
                Seg 0 - Video_meta
     */
    @Override
    public void eventAthleteTapVideoMeta() {
        analyticsService.logEvent("Screen: (athlete)", "Athlete", "Ranking", "Video_meta");
    }

    /*
    SEG 0 - Screen: (general)
        Seg 0 - CVEvent
            Seg 1 - Change
                Seg 0 - <event_id>
     */
    @Override
    public void eventGeneralChangeEvent(String event_id) {
        // The event id is sent as the label, so every change of event is split out by id.
        analyticsService.logEvent("Screen: (general)", "CVEvent", "Change", event_id);
    }

    @Override
    public void userDataNetworkError() {
        // This is a fixed error event and carries no detail about the failed request.
        analyticsService.logEvent("Error connection", "Error", "Error_data", "Connection_KO");
    }

    @Override
    public void sportmaniacsId(String sportmaniacsId) {
        // This is the only custom variable and it takes index 1. The name and key are both
        // "sm_id", and the id is passed through as given.
        this.analyticsService.logCustomVariable("sm_id", "sm_id", 1, sportmaniacsId);
    }

    @Override
    public void sportmaniacsLogged(boolean logged) {
        // The value sent is inverted: logged=true sends "0" and logged=false sends "1". Any report
        // on dimension 2 must read it that way. Flipping it here would swap the meaning of data
        // that has already been collected.
        this.analyticsService.logCustomDimension("sm_logged",2, String.valueOf(!logged?1:0));
    }

    @Override
    public void liveIsParticipant(boolean is_participant) {
        // This uses the same inversion as sm_logged: a participant is sent as "0" and a
        // non-participant as "1", in custom dimension slot 3.
        this.analyticsService.logCustomDimension("is_participant",3, String.valueOf(!is_participant?1:0));
    }

    @Override
    public void liveShareGps(boolean share_gps) {
        // The inversion is kept here as well: sharing GPS sends "0" and not sharing sends "1", in
        // slot 4. Slots 2, 3 and 4 are taken by these three dimensions, and slot 1 is used by the
        // sm_id custom variable.
        this.analyticsService.logCustomDimension("share_gps",4, String.valueOf(!share_gps?1:0));
    }

    /**
     * This is the shared builder for every push-open event. Only the label changes between them,
     * and each label is the text sent for one notification target.
     */
    private void pushNotificationOpen(String whatToOpen){
        this.analyticsService.logEvent("Push", "Notification", "Open", whatToOpen);
    }

    @Override
    public void pushNotificationOpenAthlete() {
        this.pushNotificationOpen("Athlete");
    }

    @Override
    public void pushNotificationOpenPhotos() {
        this.pushNotificationOpen("Photo list");
    }

    @Override
    public void pushNotificationOpenFeaturedPhoto() {
        this.pushNotificationOpen("Feature photo");
    }

    @Override
    public void pushNotificationOpenCameraOpen() {
        this.pushNotificationOpen("Camera open");
    }

    @Override
    public void pushNotificationOpenLive() {
        // The live notification is reported with the label "Open app", not "Live".
        this.pushNotificationOpen("Open app");
    }

    @Override
    public void pushNotificationOpenTwitter() {
        this.pushNotificationOpen("Twitter list");
    }

    @Override
    public void pushNotificationOpenPlayVideo() {
        this.pushNotificationOpen("Play replay");
    }

    @Override
    public void pushNotificationOpenUrl() {
        this.pushNotificationOpen("Open url");
    }

    @Override
    public void pushNotificationOpenSplit() {
        this.pushNotificationOpen("Split detail");
    }

    @Override
    public void eventResultsFilterFullList() {
        // The results filters use the category "Results-Filter" under "Live"/"Tap". The label
        // gives the chosen filter.
        this.analyticsService.logEvent("Results-Filter", "Live", "Tap", "FullList");
    }

    @Override
    public void eventResultsFilterLeaders() {
        this.analyticsService.logEvent("Results-Filter", "Live", "Tap", "Leaders");
    }

    @Override
    public void eventResultsFilterSplitLeaders() {
        this.analyticsService.logEvent("Results-Filter", "Live", "Tap", "Split_Leaders");
    }

    @Override
    public void eventResultsFilterFav() {
        this.analyticsService.logEvent("Results-Filter", "Live", "Tap", "Fav");
    }

    @Override
    public void eventResultsFilterTop10Fav() {
        this.analyticsService.logEvent("Results-Filter", "Live", "Tap", "Top10Fav");
    }

    @Override
    public void eventStartGPS() {
        // The start event carries an empty label. Only the end_gps event carries the duration and
        // sample count.
        this.analyticsService.logEvent("start_gps", "Live", "start_gps", "");
    }

    @Override
    public void eventStopGPS(int totalTime, int numberSamples) {
        // The label packs both numbers into one string as "totalTime|numberSamples". For example,
        // totalTime 3600 with numberSamples 120 gives "3600|120". Whoever reads it back must split
        // on '|' and keep this order.
        this.analyticsService.logEvent("end_gps", "Live", "end_gps", ""+totalTime+"|"+numberSamples);
    }

    @Override
    public void eventBrand(String location, String brandUrl) {
        // The category is the literal text "brand_[Location]" and is never substituted. The real
        // location is placed only in the action, as "brand_" + location. For example, location
        // "map" gives the action "brand_map", with brandUrl as the label.
        this.analyticsService.logEvent("brand_[Location]", "Live", "brand_"+location, brandUrl);
    }
}
