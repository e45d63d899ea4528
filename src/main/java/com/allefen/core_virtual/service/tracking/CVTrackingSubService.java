package com.allefen.core_virtual.service.tracking;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_virtual.R;
import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.tracking.gps.CVBroadcastHelper;
import com.allefen.core_virtual.service.tracking.gps.CVTrackingDistanceWorker;
import com.allefen.core_virtual.service.tracking.gps.CVTrackingGPS;
import com.allefen.core_virtual.service.tracking.gps.CVTrackingMapWorker;
import com.allefen.core_virtual.util.GpxUtils;

/**
 * The foreground service that runs a tracking session for CVTrackingServiceImpl. It takes the
 * actions "CVTrackingSubService:" + START_FOREGROUND_ACTION (extra "tracking:distance" or
 * "tracking:map"), GO_ACTION, STATUS_FOREGROUND_ACTION, STOP_FOREGROUND_ACTION
 * ("tracking:CLEAR_STATUS"), END_ACTION, TRACK_INFO_ACTION, TRACK_ITEMS_ACTION and SOUND_ACTION
 * ("tracking:SOUND_ENABLED"), runs the worker of the chosen mode (it keeps a partial wake lock)
 * and answers through CVBroadcastHelper. Its notification has id 5.
 */
public class CVTrackingSubService extends Service {

    /**
     * The actions the service answers to. Senders must use these exact strings.
     */
    private static final String START_FOREGROUND_ACTION = "CVTrackingSubService:START_FOREGROUND_ACTION";
    private static final String GO_ACTION = "CVTrackingSubService:GO_ACTION";
    private static final String STATUS_FOREGROUND_ACTION = "CVTrackingSubService:STATUS_FOREGROUND_ACTION";
    private static final String STOP_FOREGROUND_ACTION = "CVTrackingSubService:STOP_FOREGROUND_ACTION";
    private static final String END_ACTION = "CVTrackingSubService:END_ACTION";
    private static final String TRACK_INFO_ACTION = "CVTrackingSubService:TRACK_INFO_ACTION";
    private static final String TRACK_ITEMS_ACTION = "CVTrackingSubService:TRACK_ITEMS_ACTION";
    private static final String SOUND_ACTION = "CVTrackingSubService:SOUND_ACTION";

    /**
     * The same id in every startForeground call, so the one notification is updated and never
     * doubled.
     */
    private static final int NOTIFICATION_ID = 5;
    private static final String CHANNEL_ID = "VirtualTracking";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TrackingDataStore dataStore;
    private CVFeedbackService feedback;
    private CVBroadcastHelper<Location> broadcastHelper;
    private CVTrackingWorker<Location> worker;
    /**
     * The id of the newest command, given to stopSelf. Commands and the runnables posted here all
     * run on the main thread.
     */
    private int lastStartId;

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastHelper = new CVBroadcastHelper<>(this);
        // The factory may not exist yet. With no data store, every command finishes the service at
        // once.
        CVServiceFactory factory = CVServiceFactory.getLastInstance();
        if (factory != null) {
            dataStore = factory.provideTrackingDataStore();
            feedback = factory.provideFeedbackService();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        // Started with startForegroundService, the service must go to the foreground whatever the
        // action; it leaves it again below when no session runs.
        boolean ended = worker != null && !worker.isRunning() && worker.getStartTime() > 0;
        showNotification(ended ? R.string.cv_tracking_notification_finished : R.string.cv_tracking_notification_text);
        String action = intent != null ? intent.getAction() : null;
        // With no data store or no action there is nothing to answer. The service leaves the
        // foreground and stops.
        if (dataStore == null || action == null) {
            finish(false);
            return START_NOT_STICKY;
        }
        switch (action) {
            case START_FOREGROUND_ACTION:
                start(intent);
                break;
            case GO_ACTION:
                // A go with no running session is ignored.
                if (worker != null && worker.isRunning()) {
                    final CVTrackingWorker<Location> w = worker;
                    // Fixes are worked on the worker's thread, so the start is too.
                    w.handler.post(w::go);
                }
                break;
            case STATUS_FOREGROUND_ACTION:
                sendStatus();
                break;
            case STOP_FOREGROUND_ACTION:
                // Cancelled by the user. The stored status is left as is unless the extra asks for
                // IDLE.
                stopWorker(null, intent.getBooleanExtra("tracking:CLEAR_STATUS", false));
                break;
            case END_ACTION:
                stopWorker(CVTrackingStatus.END_OF_TRACKING_OK, false);
                break;
            case TRACK_INFO_ACTION:
                broadcastHelper.sendTrackInfo(withAthleteId(dataStore.getInfo()));
                break;
            case TRACK_ITEMS_ACTION:
                broadcastHelper.sendTrackItems(withAthleteId(dataStore.getAll()));
                break;
            case SOUND_ACTION:
                if (feedback != null) {
                    feedback.setSoundEnabled(intent.getBooleanExtra("tracking:SOUND_ENABLED", true));
                }
                break;
        }
        if (worker == null) {
            // Nothing to keep running for: answers were given, the service goes.
            finish(false);
        }
        return START_NOT_STICKY;
    }

    private void start(Intent intent) {
        // A worker still starting (IDLE) or running is the session asked for again.
        if (worker != null && (worker.isRunning() || worker.getStatus() == CVTrackingStatus.IDLE)) {
            sendStatus();
            return;
        }
        // An ended worker is dropped, so a new session starts with a new one.
        worker = null;
        // Checked before a worker takes the wake lock; the error reaches the listeners.
        if (!CVTrackingGPS.canStart(this, broadcastHelper)) {
            return;
        }
        CVMap map = (CVMap) intent.getSerializableExtra("tracking:map");
        // The map mode needs a route of at least two points. Otherwise the distance mode runs, and
        // with no extra the distance is 0.
        if (map != null && map.getRoute() != null && map.getRoute().size() > 1) {
            worker = new CVTrackingMapWorker(this, feedback, dataStore, map);
        } else {
            worker = new CVTrackingDistanceWorker(this, feedback, dataStore, intent.getLongExtra("tracking:distance", 0));
        }
        final CVTrackingWorker<Location> w = worker;
        // Both listeners are set before start so that no status or end report is missed.
        w.setOnStatusSenderListener(this::sendStatus);
        // w is captured so that the end of an older worker cannot change the notification of a
        // newer one.
        w.setOnEndTrackingListener(status -> onEndTracking(w, status));
        w.start();
    }

    /**
     * Stops the session (endStatus null: cancelled by the user) and then the service.
     */
    private void stopWorker(final CVTrackingStatus endStatus, final boolean clearStatus) {
        final CVTrackingWorker<Location> w = worker;
        // No session, or one already ended: the service just finishes.
        if (w == null || !(w.isRunning() || w.getStatus() == CVTrackingStatus.IDLE)) {
            finish(clearStatus);
            return;
        }
        // Finishes on the main thread, and only while w is still the current worker. A late stop
        // of an old session thus leaves a new one running.
        final Runnable done = () -> mainHandler.post(() -> {
            if (worker == w) finish(clearStatus);
        });
        // Posted behind the worker's start, so a session still starting is stopped once started.
        w.handler.post(() -> {
            if (!w.isRunning()) {
                done.run();
            } else if (endStatus == null || w.getStartTime() == 0) {
                // A session not yet going can only be cancelled.
                w.stop(done);
            } else {
                w.stop(endStatus, done);
            }
        });
    }

    /**
     * Runs on the worker's thread once the session has ended and its points are closed: the track
     * goes out as GPX with the final status, unless the user never started running.
     */
    private void onEndTracking(CVTrackingWorker<Location> w, CVTrackingStatus status) {
        if (w.getStartTime() > 0) {
            broadcastHelper.sendTrackFinished(GpxUtils.fromTrackList(dataStore.getAll(), getApplicationContext()), status);
        }
        // The notification is changed on the main thread, and only for the current worker.
        mainHandler.post(() -> {
            if (worker == w) showNotification(R.string.cv_tracking_notification_finished);
        });
    }

    /**
     * Broadcasts the running session's status, or the stored one when no session runs here.
     */
    private void sendStatus() {
        CVTrackingWorker<Location> w = worker;
        if (w == null) {
            // No session runs here, so there is no location and no progress.
            broadcastHelper.sendStatus(storedStatus(), null, 0, 0, 0, -1);
        } else if (w instanceof CVTrackingMapWorker) {
            CVTrackingMapWorker m = (CVTrackingMapWorker) w;
            broadcastHelper.sendStatus(w.getStatus(), w.getLastLocation(), w.getStartTime(), w.getDistanceTraveled(),
                    w.getPace().get100m(), m.getPointsCleared(), m.getLastLocationOnMap(), w.getDistanceProgress());
        } else {
            broadcastHelper.sendStatus(w.getStatus(), w.getLastLocation(), w.getStartTime(), w.getDistanceTraveled(),
                    w.getPace().get100m(), w.getDistanceProgress());
        }
    }

    /**
     * A stored running status with no session here means the app was killed during the session:
     * a run already going ends KO with the points it has, one not yet going goes back to IDLE.
     */
    private CVTrackingStatus storedStatus() {
        CVTrackingStatus status = dataStore.getCurrentStatus();
        // Nothing stored yet reads as null.
        if (status == null) return CVTrackingStatus.IDLE;
        switch (status) {
            case TRACKING:
            case TRACKING_WARNING_GPS:
            case TRACKING_WARNING_OUT_OF_MAP:
                // The status is rewritten to END_OF_TRACKING_KO, so a later query falls to default
                // and the track is not broadcast twice.
                CVTrackList track = dataStore.getAll();
                status = CVTrackingStatus.END_OF_TRACKING_KO;
                dataStore.setCurrentStatus(status);
                // With no points there is no track to send, but the status still ends KO.
                if (track.getItems() != null && !track.getItems().isEmpty()) {
                    broadcastHelper.sendTrackFinished(GpxUtils.fromTrackList(track, getApplicationContext()), status);
                }
                break;
            case WARMING_UP_GPS:
            case READY_TO_GO:
            case READY_TO_GO_TO_START:
            case MOVING_TO_START_POSITION:
                status = CVTrackingStatus.IDLE;
                dataStore.setCurrentStatus(status);
                break;
            // Other statuses are returned as stored.
            default:
        }
        return status;
    }

    /**
     * The athlete id of the current payload goes with the track when the track has none.
     */
    private CVTrackList withAthleteId(CVTrackList track) {
        if (track != null && (track.getAthleteId() == null || track.getAthleteId().isEmpty())) {
            CVTrackingPayload payload = dataStore.getCurrentPayload();
            // The payload's id may itself be null or empty.
            if (payload != null) track.setAthleteId(payload.getAthleteId());
        }
        return track;
    }

    /**
     * Leaves the foreground and stops; with clearStatus the stored status goes back to IDLE. The
     * notification of an ended session stays until the done screen cancels it.
     */
    private void finish(boolean clearStatus) {
        if (clearStatus && dataStore != null) {
            dataStore.setCurrentStatus(CVTrackingStatus.IDLE);
        }
        // A notification is kept only when a session was made and its status is not being cleared.
        boolean keepNotification = worker != null && !clearStatus;
        // Dropped before stopping, so a done posted later by this worker sees a different worker
        // and does nothing.
        worker = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(keepNotification ? STOP_FOREGROUND_DETACH : STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(!keepNotification);
        }
        // Kept when a later request has arrived meanwhile.
        stopSelf(lastStartId);
    }

    private void showNotification(int textId) {
        try {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
                // Creating a channel that already exists only updates its name, so it is done on
                // every call.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getString(R.string.cv_tracking_notification_channel), NotificationManager.IMPORTANCE_LOW));
            }
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // From M the PendingIntent is marked immutable. Newer Android releases refuse one with
            // no mutability flag.
            PendingIntent contentIntent = launch == null ? null : PendingIntent.getActivity(this, 0, launch,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle(getString(R.string.cv_tracking_notification_title))
                    .setContentText(getString(textId))
                    .setSmallIcon(R.drawable.cv_ic_tracking_notification)
                    .setContentIntent(contentIntent)
                    .setOngoing(textId != R.string.cv_tracking_notification_finished)
                    .build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The form with a foreground service type exists from Q. Before it, the type is
                // not given.
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
        } catch (RuntimeException e) {
            // Without the location permission the system refuses a location foreground service;
            // no session can run then, and the worker reports the permission error.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (worker != null && worker.isRunning()) {
            // The cast picks the stop(Runnable) overload. Nothing needs to run once the service is
            // gone.
            worker.stop((Runnable) null);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
