/*
 * Publishes tracking events as in-process broadcasts through LocalBroadcastManager, all sharing
 * the single action FILTER. Each intent carries EXTRA_TYPE with one of the TYPE_* codes, and
 * receivers branch on it to know which other extras are present. Error and init events carry only
 * the type, while the status, track item, track info and finished events add their payloads under
 * the EXTRA_* keys. T is the location payload type, bounded to Parcelable so it can be stored in
 * the intent.
 */
package com.allefen.core_virtual.service.tracking.gps;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackList;

public class CVBroadcastHelper<T extends Parcelable> {
    /**
     * Every intent sent here uses this action, so one receiver registration sees all event types.
     */
    public static final String FILTER = "Tracking.gps";
    private final LocalBroadcastManager broadcastManager;

    public static final String EXTRA_TYPE = "broadcasthelper:type";
    public static final String EXTRA_STATUS = "broadcasthelper:status";
    public static final String EXTRA_LOCATION = "broadcasthelper:location";
    public static final String EXTRA_TRACK_LIST = "broadcasthelper:list";
    public static final String EXTRA_TRACK_INFO = "broadcasthelper:info";
    public static final String EXTRA_START_TIME = "broadcasthelper:start_time";
    public static final String EXTRA_DISTANCE_TRAVELED = "broadcasthelper:distance_traveled";
    public static final String EXTRA_DISTANCE_PROGRESS = "broadcasthelper:distance_progress";
    public static final String EXTRA_PACE_100M = "broadcasthelper:pace_100m";
    public static final String EXTRA_GPX = "broadcasthelper:gpx";
    public static final String EXTRA_POINTS_CLEARED = "broadcasthelper:points_cleared";
    public static final String EXTRA_LAST_LOCATION_ON_MAP = "broadcasthelper:location_on_map";

    /**
     * Values written under EXTRA_TYPE; receivers compare against these constants.
     */
    public static final int TYPE_ERROR_GPS_DISABLED = 0;
    public static final int TYPE_ERROR_PERMISSION = 1;
    public static final int TYPE_ERROR = 2;
    public static final int TYPE_OK = 3;
    public static final int TYPE_STATUS = 5;
    public static final int TYPE_TRACK_ITEMS = 6;
    public static final int TYPE_TRACK_FINISHED = 7;
    public static final int TYPE_TRACK_INFO = 8;

    public CVBroadcastHelper(Context context) {
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * Sends an intent that has no extra besides the type, used for the error and init signals.
     */
    private void send(int which) {
        Intent broadCast = new Intent(FILTER);
        broadCast.putExtra(EXTRA_TYPE, which);
        broadcastManager.sendBroadcast(broadCast);
    }

    /**
     * Carries the latest batch of track items under EXTRA_TRACK_LIST with type TYPE_TRACK_ITEMS.
     */
    public void sendTrackItems(CVTrackList lastItems) {
        Intent broadCast = new Intent(FILTER);
        broadCast.putExtra(EXTRA_TYPE, TYPE_TRACK_ITEMS);
        broadCast.putExtra(EXTRA_TRACK_LIST, lastItems);
        broadcastManager.sendBroadcast(broadCast);
    }

    /**
     * Uses TYPE_TRACK_INFO and a separate key from sendTrackItems, so receivers can tell a summary
     * from a batch of points.
     */
    public void sendTrackInfo(CVTrackList info) {
        Intent broadCast = new Intent(FILTER);
        broadCast.putExtra(EXTRA_TYPE, TYPE_TRACK_INFO);
        broadCast.putExtra(EXTRA_TRACK_INFO, info);
        broadcastManager.sendBroadcast(broadCast);
    }

    public void sendGPSDisabled() {
        send(TYPE_ERROR_GPS_DISABLED);
    }

    public void sendPermissionError() {
        send(TYPE_ERROR_PERMISSION);
    }

    public void sendErrorInit() {
        send(TYPE_ERROR);
    }

    /**
     * Sent by CVTrackingWorker once its location provider has started and storage is initialised.
     */
    public void sendInit() {
        send(TYPE_OK);
    }

    /**
     * Passes pointsCleared 0 and no map location, so receivers see EXTRA_POINTS_CLEARED as 0 and
     * find no EXTRA_LAST_LOCATION_ON_MAP key.
     */
    public void sendStatus(CVTrackingStatus status, T lastLocation, long start_time, double distanceTravelled, double pace100m, double distanceProgress) {
        sendStatus(status, lastLocation, start_time, distanceTravelled, pace100m, 0, null, distanceProgress);
    }

    /**
     * Send comprehensive tracking status information
     *
     * @param status          Current tracking status
     * @param lastLocation    Last recorded location
     * @param start_time      Start time of tracking session
     * @param distanceTravelled Distance traveled so far
     * @param pace100m        Current pace per 100 meters
     * @param pointsCleared   Number of map points cleared/completed
     * @param lastLocationOnMap Last valid location on map route
     * @param distanceProgress Progress through race distance
     */
    public void sendStatus(
            CVTrackingStatus status,
            T lastLocation,
            long start_time,
            double distanceTravelled,
            double pace100m,
            long pointsCleared,
            CVLatLng lastLocationOnMap,
            double distanceProgress
    ) {
        Intent broadCast = new Intent(FILTER);
        // The status is stored as a Serializable enum, so receivers read it back with
        // getSerializableExtra. A null lastLocation still adds EXTRA_LOCATION, mapped to null.
        broadCast.putExtra(EXTRA_TYPE, TYPE_STATUS);

        // Status
        broadCast.putExtra(EXTRA_STATUS, status);

        // Location
        broadCast.putExtra(EXTRA_LOCATION, lastLocation);

        // Time and distance
        broadCast.putExtra(EXTRA_START_TIME, start_time);
        broadCast.putExtra(EXTRA_DISTANCE_TRAVELED, distanceTravelled);
        broadCast.putExtra(EXTRA_DISTANCE_PROGRESS, distanceProgress);

        // Pace
        broadCast.putExtra(EXTRA_PACE_100M, pace100m);

        // Points and map
        broadCast.putExtra(EXTRA_POINTS_CLEARED, pointsCleared);
        // The key is added only when a map location exists, so receivers must check hasExtra
        // before reading it.
        if (lastLocationOnMap != null) {
            broadCast.putExtra(EXTRA_LAST_LOCATION_ON_MAP, lastLocationOnMap);
        }

        broadcastManager.sendBroadcast(broadCast);
    }

    /**
     * Reports the end of a session with the GPX text and the final status under EXTRA_STATUS, the
     * same key the status events use.
     */
    public void sendTrackFinished(String gpx, CVTrackingStatus status) {
        Intent broadCast = new Intent(FILTER);
        broadCast.putExtra(EXTRA_TYPE, TYPE_TRACK_FINISHED);
        broadCast.putExtra(EXTRA_GPX, gpx);
        broadCast.putExtra(EXTRA_STATUS, status);
        broadcastManager.sendBroadcast(broadCast);
    }
}
