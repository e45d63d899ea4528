package com.allefen.core_virtual.service.tracking.gps;

import android.content.Context;
import android.location.Location;
import android.os.BatteryManager;

import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.util.DistanceUtils;

/**
 * Tracks a run along the route of a map. Before the start an accurate fix (20 m) near the first
 * route point gives READY_TO_GO, one away from it READY_TO_GO_TO_START. While tracking, fixes
 * within 30 m accuracy are matched to the route (CVFriendlyMapHelper, 30 m off the route, 10 m to
 * a point): reaching the last point ends OK; off the route gives TRACKING_WARNING_OUT_OF_MAP and
 * bad fixes TRACKING_WARNING_GPS, and five minutes in either warning end KO.
 */
public class CVTrackingMapWorker extends CVTrackingGPS {

    /**
     * Accuracy is the radius in metres a Location reports, so a larger value means a worse fix.
     * Before the start a fix needs 20 m or better, while running 30 m or better.
     */
    private static final float MIN_ACCURACY_WARMING = 20f;
    private static final float MIN_ACCURACY_RUNNING = 30f;
    /**
     * Also used as the radius around route point 0 that counts as being at the start.
     */
    private static final float MAX_DISTANCE_TO_MAP = 30f;
    private static final float MAX_DISTANCE_TO_POINT = 10f;

    private final CVMap map;
    private final CVFriendlyMapHelper mapHelper;
    private final CVLocationHelper locationHelper;
    private long warningStarted;

    public CVTrackingMapWorker(Context context, CVFeedbackService feedback, TrackingDataStore dataStore, CVMap map) {
        super(context, feedback, dataStore);
        this.map = map;
        this.mapHelper = new CVFriendlyMapHelper(map, MAX_DISTANCE_TO_MAP, MAX_DISTANCE_TO_POINT);
        // Only measures the real distance run, for the pace; the route decides the end.
        this.locationHelper = new CVLocationHelper(MIN_ACCURACY_RUNNING, 0);
    }

    @Override
    public void go() {
        mapHelper.begin();
        locationHelper.begin();
        super.go();
    }

    @Override
    protected void work() {
        // Statuses not listed here, such as the end states, make a tick do nothing.
        switch (status) {
            case WARMING_UP_GPS:
            case READY_TO_GO:
            case READY_TO_GO_TO_START:
            case MOVING_TO_START_POSITION:
                workBeforeStart();
                break;
            case TRACKING:
            case TRACKING_WARNING_GPS:
            case TRACKING_WARNING_OUT_OF_MAP:
                workTracking();
                break;
            default:
        }
    }

    private void workBeforeStart() {
        // Only accuracy and distance to route point 0 matter before the start, and the route must
        // have at least one point or get(0) throws.
        if (lastLocation.getAccuracy() > MIN_ACCURACY_WARMING) {
            setStatus(CVTrackingStatus.WARMING_UP_GPS);
        } else {
            CVLatLng start = map.getRoute().get(0);
            double toStart = DistanceUtils.distance(lastLocation.getLatitude(), lastLocation.getLongitude(), start.getLat(), start.getLng());
            // For example, a fix 25 m from point 0 gives READY_TO_GO and one 31 m away gives
            // READY_TO_GO_TO_START. Either one also replaces MOVING_TO_START_POSITION.
            setStatus(toStart <= MAX_DISTANCE_TO_MAP ? CVTrackingStatus.READY_TO_GO : CVTrackingStatus.READY_TO_GO_TO_START);
        }
    }

    private void workTracking() {
        // A rejected fix never reaches either helper, so distance and pace stay frozen while in
        // the GPS warning.
        if (lastLocation.getAccuracy() > MIN_ACCURACY_RUNNING) {
            warn(CVTrackingStatus.TRACKING_WARNING_GPS);
        } else {
            addLocation(lastLocation);
        }
    }

    /**
     * Enters the warning, or ends KO once it has lasted five minutes.
     */
    private void warn(CVTrackingStatus warning) {
        // The clock restarts only when the status changes into this warning. Moving from one
        // warning to the other restarts it, while repeats of the same warning just resend the
        // status until TIMEOUT_WARNING passes.
        if (status != warning) {
            warningStarted = System.currentTimeMillis();
            setStatus(warning);
        } else if (System.currentTimeMillis() - warningStarted > TIMEOUT_WARNING) {
            stop(CVTrackingStatus.END_OF_TRACKING_KO);
        } else {
            sendStatus();
        }
    }

    @Override
    protected void addLocation(Location location) {
        int result;
        try {
            // 1 means the last route point was reached and -1 means the fix is off the route. Any
            // other value means the fix is on the route.
            result = mapHelper.addLocation(location);
        } catch (RuntimeException e) {
            // The helper needs an accepted point before it can look for a shortcut.
            result = -1;
        }
        // Every accepted fix goes here, even off the route, so the pace follows the path actually
        // run.
        locationHelper.addLocation(location);
        pace.calculate(locationHelper);

        // Distance, progress and affinity come from the route matching, not from the raw path.
        distanceTravelled = mapHelper.getCurrentDistance();
        distanceProgress = mapHelper.getCurrentDistanceProgress();
        affinityToTrack = mapHelper.getPercentDone();
        feedback.distanceHit(distanceTravelled);

        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // -1 is stored when no BatteryManager is available.
        int batPercentage = bm != null ? bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) : -1;
        dataStore.addPoint(new CVTrackItem(location, batPercentage));

        // The start point is added before the status is TRACKING: it only goes on the track.
        if (status != CVTrackingStatus.TRACKING && status != CVTrackingStatus.TRACKING_WARNING_GPS
                && status != CVTrackingStatus.TRACKING_WARNING_OUT_OF_MAP) {
            return;
        }
        // Reaching the end finishes OK even from a warning status.
        if (result == 1) {
            stop(CVTrackingStatus.END_OF_TRACKING_OK);
        } else if (result == -1) {
            warn(CVTrackingStatus.TRACKING_WARNING_OUT_OF_MAP);
        } else {
            // Any on-route fix clears either warning, so the next warning starts a new clock.
            setStatus(CVTrackingStatus.TRACKING);
        }
    }

    @Override
    protected boolean canCancel() {
        // Cancelling is allowed only until 250 of route distance has been matched.
        return mapHelper.getCurrentDistance() <= 250;
    }

    /**
     * Route points passed so far.
     */
    public long getPointsCleared() {
        return mapHelper.getMinPointIndex();
    }

    /**
     * The last position matched on the route (the route's start before any).
     */
    public CVLatLng getLastLocationOnMap() {
        return mapHelper.getLastPointChecked();
    }
}
