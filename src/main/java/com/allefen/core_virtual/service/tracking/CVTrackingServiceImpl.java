/*
 * Forwards tracking requests to CVTrackingSubService as Intents with action strings and takes the
 * replies back as local broadcasts. The receiver registered in the constructor gets those
 * broadcasts. Requests for status, track list and track info put their callback in a one-shot
 * queue, and the broadcast of the matching type drains that queue. Status broadcasts also drive
 * live-location sending and payload start/abort syncing through checkStatus. A finished broadcast
 * archives the GPX text and then syncs pending tracks. The current tracking payload is kept in the
 * TrackingDataStore, and the getter and setter keep the inherited field in step with it.
 */
package com.allefen.core_virtual.service.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.virtual.TrainingResult;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.model.CVTrackingFullStatus;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.service.synchronize.CVSyncService;
import com.allefen.core_virtual.service.tracking.gps.CVBroadcastHelper;
import com.allefen.core_virtual.util.DistanceUtils;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TimeZone;

public class CVTrackingServiceImpl extends CVTrackingService {
    private static final String TAG = CVTrackingServiceImpl.class.toString();
    /**
     * One-shot reply queues, each guarded by locking on the list itself. Every callback queued
     * before a reply of its type receives that reply once, and then the queue is emptied.
     */
    private final LinkedList<DefaultCallback<CVTrackingFullStatus>> statusCallbacks = new LinkedList<>();
    private final LinkedList<DefaultCallback<CVTrackList>> trackListCallbacks = new LinkedList<>();
    private final LinkedList<DefaultCallback<CVTrackList>> trackInfoCallbacks = new LinkedList<>();
    private final Context context;
    private final TrackingDataStore trackingDataStore;
    private final CVSyncService syncService;
    private final VirtualRacesService virtualRacesService;
    /**
     * Set by both startTracking variants and cleared by stopTracking, endTracking and the first
     * TRACKING status in checkStatus, so the athlete start time is stamped once per start.
     */
    private boolean waitingToTrack = false;


    public CVTrackingServiceImpl(Context context, TrackingDataStore trackingDataStore, CVSyncService syncService, VirtualRacesService virtualRacesService) {
        this.context = context;
        this.trackingDataStore = trackingDataStore;
        this.syncService = syncService;
        this.virtualRacesService = virtualRacesService;
        // Registering here, before any request method can send an Intent, means replies to later
        // requests have a receiver.
        initBroadcastReceiver();
    }

    private void initBroadcastReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter(CVBroadcastHelper.FILTER);
        localBroadcastManager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing type extra reads as 0, and a type that matches no case is ignored.
                int type = intent.getIntExtra(CVBroadcastHelper.EXTRA_TYPE, 0);
                switch (type) {
                    case CVBroadcastHelper.TYPE_ERROR_GPS_DISABLED:
                        notifyListeners(CVTrackingServiceListener::onErrorGPSDisabled);
                        break;
                    case CVBroadcastHelper.TYPE_ERROR_PERMISSION:
                        notifyListeners(CVTrackingServiceListener::onErrorPermission);
                        break;
                    case CVBroadcastHelper.TYPE_ERROR:
                        notifyListeners(CVTrackingServiceListener::onError);
                        break;
                    case CVBroadcastHelper.TYPE_OK:
                        notifyListeners(CVTrackingServiceListener::onOk);
                        break;
                    case CVBroadcastHelper.TYPE_STATUS:
                        CVTrackingStatus status = (CVTrackingStatus) intent.getSerializableExtra(CVBroadcastHelper.EXTRA_STATUS);
                        Location currentLocation = intent.getParcelableExtra(CVBroadcastHelper.EXTRA_LOCATION);
                        // The -1 defaults mark missing time, distance and pace values; points
                        // cleared defaults to 0.
                        long startTime = intent.getLongExtra(CVBroadcastHelper.EXTRA_START_TIME, -1);
                        double distanceTraveled = intent.getDoubleExtra(CVBroadcastHelper.EXTRA_DISTANCE_TRAVELED, -1);
                        double distanceProgress = intent.getDoubleExtra(CVBroadcastHelper.EXTRA_DISTANCE_PROGRESS, -1);
                        double pace100m = intent.getDoubleExtra(CVBroadcastHelper.EXTRA_PACE_100M, -1);
                        CVLatLng lastGoodLocation = (CVLatLng) intent.getSerializableExtra(CVBroadcastHelper.EXTRA_LAST_LOCATION_ON_MAP);
                        long mapPointCleared = intent.getLongExtra(CVBroadcastHelper.EXTRA_POINTS_CLEARED, 0);

                        // Runs on every status broadcast, even with no callbacks queued, so
                        // live-tracking side effects do not depend on anyone asking for status.
                        checkStatus(status, currentLocation);

                        CVTrackingFullStatus fullStatus = new CVTrackingFullStatus();
                        fullStatus.setLocation(currentLocation);
                        fullStatus.setStatus(status);
                        fullStatus.setDistanceTraveled(distanceTraveled);
                        fullStatus.setDistanceProgress(distanceProgress);
                        fullStatus.setUtc_time_start(startTime);
                        fullStatus.setPace100m(pace100m);
                        fullStatus.setLastGoodLocation(lastGoodLocation);
                        fullStatus.setMapPointsCleared(mapPointCleared);
                        synchronized (statusCallbacks) {
                            // The queue is copied and cleared while the lock is held. A callback
                            // that calls getTrackingStatus on this thread re-enters the lock and
                            // lands in the emptied queue, so it waits for the next broadcast
                            // instead of getting this one. The try/catch stops one failing
                            // callback from skipping the others.
                            LinkedList<DefaultCallback<CVTrackingFullStatus>> pendingStatusCallbacks = new LinkedList<>(statusCallbacks);
                            statusCallbacks.clear();
                            for (DefaultCallback<CVTrackingFullStatus> callback : pendingStatusCallbacks) {
                                try {
                                    callback.onSuccess(fullStatus);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Persistent listeners are notified after the one-shot callbacks have run.
                        notifyListeners(listener -> listener.onStatusChanged(fullStatus));
                        break;
                    case CVBroadcastHelper.TYPE_TRACK_ITEMS:
                        CVTrackList items = (CVTrackList) intent.getSerializableExtra(CVBroadcastHelper.EXTRA_TRACK_LIST);
                        synchronized (trackListCallbacks) {
                            for (DefaultCallback<CVTrackList> callback : trackListCallbacks) {
                                try {
                                    callback.onSuccess(items);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Cleared only after every queued callback has been called with the
                            // same list.
                            trackListCallbacks.clear();
                        }
                        break;
                    // Replies to getLastTrackedInfo; TYPE_TRACK_ITEMS replies to getLastTrackedList.
                    case CVBroadcastHelper.TYPE_TRACK_INFO:
                        CVTrackList progress = (CVTrackList) intent.getSerializableExtra(CVBroadcastHelper.EXTRA_TRACK_INFO);
                        synchronized (trackInfoCallbacks) {
                            for (DefaultCallback<CVTrackList> callback : trackInfoCallbacks) {
                                try {
                                    callback.onSuccess(progress);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            trackInfoCallbacks.clear();
                        }
                        break;
                    case CVBroadcastHelper.TYPE_TRACK_FINISHED:
                        String data = intent.getStringExtra(CVBroadcastHelper.EXTRA_GPX);
                        CVTrackingStatus finalStatus = (CVTrackingStatus) intent.getSerializableExtra(CVBroadcastHelper.EXTRA_STATUS);
                        // The final status decides the athlete finish status that is stored with
                        // the archived GPX.
                        saveAndSendGPX(data, finalStatus);
                        break;
                }
            }
        }, intentFilter);
    }

    private void checkStatus(CVTrackingStatus status, Location currentLocation) {
        // Reloads the payload from the data store, so decisions use the stored state rather than a
        // stale field.
        trackingPayload = getTrackingPayload();
        if (trackingPayload != null && trackingPayload.isLiveTracking()) {
            // Locations are sent only for live-tracking payloads, only while the status is
            // TRACKING, and only when an athlete id is present.
            if (status == CVTrackingStatus.TRACKING && !StringUtils.isEmpty(trackingPayload.getAthleteId())) {
                syncService.sendLocation(
                        trackingPayload.getAthleteId(),
                        trackingPayload.getRaceSlug(),
                        new com.allefen.core_copernico.model.Location(currentLocation)
                        );
            }
            // The first TRACKING status after a start stamps the UTC start time in milliseconds.
            // The payload is saved locally before syncing, so the stamp is kept even if the sync
            // fails. On success the server's result replaces it, and clearing the flag stops later
            // TRACKING statuses from restamping.
            if (waitingToTrack && status == CVTrackingStatus.TRACKING) {
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                trackingPayload.setAthleteStartTime(String.valueOf(c.getTimeInMillis()));
                setTrackingPayload(trackingPayload);
                syncService.syncCurrentPayload(trackingPayload, new UnifiedDefaultCallback<CVTrackingPayload>() {
                    @Override
                    public void onResult(boolean isSuccess, CVTrackingPayload result, String error, int code) {
                        if (isSuccess) {
                            setTrackingPayload(result);
                        }
                    }
                });
                waitingToTrack = false;
            } else if (!waitingToTrack && (status == CVTrackingStatus.END_OF_TRACKING_OK ||
                    status == CVTrackingStatus.END_OF_TRACKING_OK_WARNING ||
                    status == CVTrackingStatus.END_OF_TRACKING_CANCELED ||
                    status == CVTrackingStatus.END_OF_TRACKING_KO ||
                    status == CVTrackingStatus.END_OF_TRACKING_INVALID)) {
                // Any end status aborts the current-payload sync only when no start is pending;
                // while waitingToTrack is true, end statuses do nothing here.
                syncService.abortSyncCurrentPayload();
            }
        }
    }

    private void saveAndSendGPX(String data, CVTrackingStatus finalStatus) {
        // The lock together with the processing and processed flags makes a finished broadcast
        // archive only once; duplicates that arrive while archiving or after success are skipped.
        synchronized (this) {
            trackingPayload = getTrackingPayload();
            if (trackingPayload != null && !trackingPayload.isProcessed() && !trackingPayload.isProcessing()) {
                if (finalStatus != null) {
                    // OK maps to 2, OK_WARNING to 3 and CANCELED to 1. INVALID and a null status
                    // leave the finish status unchanged, and any other status, such as
                    // END_OF_TRACKING_KO, sets 0.
                    switch (finalStatus) {
                        case END_OF_TRACKING_OK:
                            //All right
                            trackingPayload.setAthleteFinishStatus(2);
                            break;
                        case END_OF_TRACKING_OK_WARNING:
                            //Late tracking
                            trackingPayload.setAthleteFinishStatus(3);
                            break;
                        case END_OF_TRACKING_CANCELED:
                            //Stop
                            trackingPayload.setAthleteFinishStatus(1);
                            break;
                        case END_OF_TRACKING_INVALID:
                            //Finish status left unchanged
                            break;
                        default:
                            trackingPayload.setAthleteFinishStatus(0);
                            break;
                    }
                }
                Log.d(CVTrackingServiceImpl.class.toString(), "SAVEANDSENDGPX: " + finalStatus + ", " + data.length());
                // Marked and saved before the asynchronous archive, so a broadcast handled after
                // the lock is released still sees isProcessing and skips.
                trackingPayload.setProcessing(true);
                setTrackingPayload(trackingPayload);
                Log.d(CVTrackingServiceImpl.class.toString(), "SAVEANDSENDGPX saving");
                trackingDataStore.archive(trackingPayload, data, new UnifiedDefaultCallback<Long>() {
                    @Override
                    public void onResult(boolean isSuccess, Long dataId, String error, int code) {
                        // Processing is cleared whatever the outcome, but processed is set only on
                        // success, so after a failed archive a later finished broadcast can
                        // archive again. The archived id, null on failure, then goes to the
                        // pending-track sync with an empty completion.
                        trackingPayload.setProcessing(false);
                        if (isSuccess) {
                            trackingPayload.setProcessed(true);
                        }
                        setTrackingPayload(trackingPayload);
                        syncService.syncPendingTracks(dataId, () -> {
                        });
                    }
                });
            }
        }
    }

    private void startService(Intent intent) {
        try {
            // A plain start can throw, for example when background starts are restricted on newer
            // Android, so it falls back to a foreground-service start.
            context.startService(intent);
        } catch (Exception e) {
            ContextCompat.startForegroundService(context, intent);
        }
    }

    @Override
    public void getTrackingStatus(DefaultCallback<CVTrackingFullStatus> callback) {
        // A null callback is allowed: the status broadcast is still requested and reaches the
        // listeners only.
        if (callback != null) {
            synchronized (statusCallbacks) {
                statusCallbacks.add(callback);
            }
        }
        Log.d(TAG, "Status requested");
        Intent intent = new Intent(context, CVTrackingSubService.class);
        intent.setAction("CVTrackingSubService:STATUS_FOREGROUND_ACTION");
        startService(intent);
    }

    @Override
    public void startTracking(long distance) {
        Log.d(TAG, "Start service requested by distance");
        Intent startIntent = new Intent(context, CVTrackingSubService.class);
        startIntent.setAction("CVTrackingSubService:START_FOREGROUND_ACTION");
        startIntent.putExtra("tracking:distance", distance);
        // Tracking always starts as a foreground service. The flag is set after the Intent is
        // sent, so the next TRACKING status stamps the start time.
        ContextCompat.startForegroundService(context, startIntent);
        waitingToTrack = true;
    }

    @Override
    public void startTracking(CVMap cvMap) {
        Log.d(TAG, "Start service requested by map");
        Intent startIntent = new Intent(context, CVTrackingSubService.class);
        startIntent.setAction("CVTrackingSubService:START_FOREGROUND_ACTION");
        startIntent.putExtra("tracking:map", cvMap);
        ContextCompat.startForegroundService(context, startIntent);
        // Same as the distance variant, except that the map is sent in the Intent instead of a
        // distance.
        waitingToTrack = true;
    }

    @Override
    public void go() {
        Log.d(TAG, "Stop service requested");
        Intent startIntent = new Intent(context, CVTrackingSubService.class);
        startIntent.setAction("CVTrackingSubService:GO_ACTION");
        // Sends GO_ACTION to the sub service and leaves waitingToTrack unchanged.
        startService(startIntent);
    }

    @Override
    public void stopTracking(boolean withStatus) {
        Log.d(TAG, "Stop service requested");
        Intent startIntent = new Intent(context, CVTrackingSubService.class);
        startIntent.setAction("CVTrackingSubService:STOP_FOREGROUND_ACTION");
        // withStatus is passed as the CLEAR_STATUS extra. Clearing the flag means a TRACKING
        // status arriving after a stop will not stamp a start time.
        startIntent.putExtra("tracking:CLEAR_STATUS", withStatus);
        startService(startIntent);
        waitingToTrack = false;
    }

    @Override
    public void endTracking() {
        Log.d(TAG, "End service requested");
        Intent startIntent = new Intent(context, CVTrackingSubService.class);
        startIntent.setAction("CVTrackingSubService:END_ACTION");
        startService(startIntent);
        waitingToTrack = false;
    }

    @Override
    public void getLastTrackedInfo(DefaultCallback<CVTrackList> callback) {
        synchronized (trackInfoCallbacks) {
            // The callback is queued before the Intent is sent, so the TYPE_TRACK_INFO reply
            // cannot arrive before it is registered.
            trackInfoCallbacks.add(callback);
        }
        Log.d(TAG, "Track info requested");
        Intent startIntent = new Intent(context, CVTrackingSubService.class);
        startIntent.setAction("CVTrackingSubService:TRACK_INFO_ACTION");
        startService(startIntent);
    }

    @Override
    public void getLastTrackedList(DefaultCallback<CVTrackList> callback) {
        synchronized (trackListCallbacks) {
            trackListCallbacks.add(callback);
        }
        Log.d(TAG, "Track requested");
        Intent startIntent = new Intent(context, CVTrackingSubService.class);
        startIntent.setAction("CVTrackingSubService:TRACK_ITEMS_ACTION");
        startService(startIntent);
    }

    @Override
    public void calculateTrackListDistance(CVTrackList list, DefaultCallback<Double> callback) {
        // Sums the distances between consecutive points on a new thread, and the callback runs on
        // that thread. For points A, B and C the result is d(A,B)+d(B,C). A null list, null items
        // or fewer than two points give 0. Any exception reports onFailure(null, 0).
        Thread t = new Thread(() -> {
            try {
                double distance = 0;
                if (list != null && list.getItems() != null) {
                    Iterator<CVTrackItem> it = list.getItems().iterator();
                    CVTrackItem previous = null;
                    while (it.hasNext()) {
                        CVTrackItem item = it.next();
                        if (previous != null) {
                            distance += DistanceUtils.distance(
                                    previous.getLat(), previous.getLon(),
                                    item.getLat(), item.getLon()
                            );
                        }
                        previous = item;
                    }
                }
                callback.onSuccess(distance);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(null, 0);
            }
        });
        t.setName("CVTRackingServiceImpl");
        t.start();
    }

    @Override
    public CVTrackingPayload getTrackingPayload() {
        // Each read reloads the inherited field from the data store, so the getter always returns
        // what is currently stored.
        trackingPayload = trackingDataStore.getCurrentPayload();
        return super.getTrackingPayload();
    }

    @Override
    public void setTrackingPayload(CVTrackingPayload trackingPayload) {
        super.setTrackingPayload(trackingPayload);
        // The inherited field is updated first and the data store second, so the next
        // getTrackingPayload reads back this payload.
        trackingDataStore.setCurrentPayload(trackingPayload);
    }

    @Override
    public void getTrainings(String appId, String raceId, Inscription inscription, DefaultCallback<TrainingResult> callback) {
        // Delegated unchanged; tracking state is not involved.
        virtualRacesService.getTrainings(appId, raceId, inscription, callback);
    }

    @Override
    public void setSoundEnabled(boolean soundEnable) {
        Intent intent = new Intent(context, CVTrackingSubService.class);
        intent.setAction("CVTrackingSubService:SOUND_ACTION");
        // The sound flag goes to the sub service as the SOUND_ENABLED extra of SOUND_ACTION.
        intent.putExtra("tracking:SOUND_ENABLED", soundEnable);
        startService(intent);
    }
}
