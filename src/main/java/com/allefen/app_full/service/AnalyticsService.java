/*
 * Sets up Firebase and a Matomo tracker, then acts as the shared sink that the per-area analytics
 * objects write into. The constructor starts Firebase and asks for the instance token, which lands
 * in AppFirebaseMessagingService.LAST_TOKEN. It builds the tracker with a callback that adds
 * stored visit variables to each hit, and only then creates the six area objects, each handed this
 * instance. Those objects call back into the log methods and read the race and event ids kept by
 * currentRaceAndEvent.
 */
package com.allefen.app_full.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.allefen.app_full.service.analytics.CommonsAnalytics;
import com.allefen.app_full.service.analytics.CoreVirtualAnalytics;
import com.allefen.app_full.service.analytics.LiveAnalytics;
import com.allefen.app_full.service.analytics.RankingAnalytics;
import com.allefen.app_full.service.analytics.SelectorAnalytics;
import com.allefen.app_full.service.analytics.VirtualAnalytics;

import org.matomo.sdk.Matomo;
import org.matomo.sdk.QueryParams;
import org.matomo.sdk.TrackMe;
import org.matomo.sdk.Tracker;
import org.matomo.sdk.TrackerBuilder;
import org.matomo.sdk.extra.CustomVariables;
import org.matomo.sdk.extra.DimensionQueue;

/**
 * Analytics based on Firebase and Matomo
 */
public class AnalyticsService {

    /**
     * One facade per app area, each built with a reference back to this service; the getters
     * return these same instances.
     */
    private final CommonsAnalytics commonsAnalytics;
    private final SelectorAnalytics selectorAnalytics;
    private final RankingAnalytics rankingAnalytics;
    private final LiveAnalytics liveAnalytics;
    private final VirtualAnalytics virtualAnalytics;
    private final CoreVirtualAnalytics coreVirtualAnalytics;

    /**
     * logScreen appends the screen title to this to form the tracked path.
     */
    private final String defaultApplicationBaseUrl;
    /**
     * Filled by logCustomVariable and merged into each hit by the tracking callback.
     */
    private final CustomVariables customVariables;
    private final Tracker tracker;
    private final DimensionQueue dimensionQueue;
    /**
     * Start as empty strings rather than null, so the getters return a string even before
     * currentRaceAndEvent runs.
     */
    private String race_id = "";
    private String event_id = "";


    public AnalyticsService(Context context) {
        FirebaseApp.initializeApp(context);
        FirebaseAnalytics.getInstance(context);
        // The token arrives asynchronously; until the listener fires, LAST_TOKEN keeps its
        // previous value.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result ->
                AppFirebaseMessagingService.LAST_TOKEN = result.getToken());

        TrackerBuilder builder = TrackerBuilder.createDefault("http://matomo.tracking.example/matomo.php",
                2);
        // Built first because dimensionQueue and the callback below both need this tracker.
        this.tracker = builder.build(Matomo.getInstance(context));
        this.dimensionQueue = new DimensionQueue(tracker);
        this.customVariables = new CustomVariables();
        // The callback returns the TrackMe so the hit goes on; variables put after construction
        // still reach later hits.
        tracker.addTrackingCallback(trackMe -> {
            Log.i(AnalyticsService.class.toString(), "Tracker.Callback.onTrack(" + trackMe + ")");
            customVariables.injectVisitVariables(trackMe);
            return trackMe;
        });
        this.defaultApplicationBaseUrl = builder.getApplicationBaseUrl();
        commonsAnalytics = new CommonsAnalytics(this);
        selectorAnalytics = new SelectorAnalytics(this);
        rankingAnalytics = new RankingAnalytics(this);
        liveAnalytics = new LiveAnalytics(this);
        virtualAnalytics = new VirtualAnalytics(this);
        coreVirtualAnalytics = new CoreVirtualAnalytics(this);
    }

    public CommonsAnalytics getCommonsAnalytics() {
        return commonsAnalytics;
    }

    public SelectorAnalytics getSelectorAnalytics() {
        return selectorAnalytics;
    }

    public RankingAnalytics getRankingAnalytics() {
        return rankingAnalytics;
    }

    public LiveAnalytics getLiveAnalytics() {
        return liveAnalytics;
    }

    public VirtualAnalytics getVirtualAnalytics() {
        return virtualAnalytics;
    }

    public CoreVirtualAnalytics getCoreVirtualAnalytics() {
        return coreVirtualAnalytics;
    }

    /**
     * A null argument leaves that id unchanged, so callers can update just one; e.g. ("r1", null)
     * sets race_id and keeps the old event_id.
     */
    public void currentRaceAndEvent(String race_id, String event_id) {
        if (race_id != null) {
            this.race_id = race_id;
        }
        if (event_id != null) {
            this.event_id = event_id;
        }
    }

    //<editor-fold desc="Event">
    public void logEvent(String event, String category, String action, String name) {
        logEvent(event, category, action, name, null);
    }

    /**
     * Builds one Matomo event hit from category, action, name and value, and sends it through the
     * tracker, which runs the callback.
     */
    public void logEvent(String event, String category, String action, String name, String value) {
        TrackMe trackMe = new TrackMe();
        trackMe.set(QueryParams.EVENT_CATEGORY, category);
        trackMe.set(QueryParams.EVENT_ACTION, action);
        trackMe.set(QueryParams.EVENT_NAME, name);
        trackMe.set(QueryParams.EVENT_VALUE, value);
        tracker.track(trackMe);
    }
    //</editor-fold>

    //<editor-fold desc="Custom dimension">
    public void logCustomDimension(String tracker, int id, String value) {
        // Queued rather than sent now; the queue attaches it to a later tracked hit.
        dimensionQueue.add(id, value);
    }

    public void logCustomVariable(String tracker, String scope, int id, String value) {
        customVariables.put(id, scope, value);
    }

    public void logScreen(Activity activity, String title) {
        TrackMe trackMe = new TrackMe();
        // Base URL and title are joined with no separator added.
        trackMe.set(QueryParams.URL_PATH, defaultApplicationBaseUrl + title);
        tracker.track(trackMe);
    }
    //</editor-fold>

    //<editor-fold desc="Non Fatal Error">
    public void logNonFatal(String scope, String value) {
        // Stored as a Crashlytics custom key, so a later call with the same scope replaces the
        // earlier value.
        FirebaseCrashlytics.getInstance().setCustomKey(scope, value);
    }
    //</editor-fold>

    public String getRace_id() {
        return race_id;
    }

    public String getEvent_id() {
        return event_id;
    }

}
