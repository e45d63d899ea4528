/*
 * Runs one tracking session on its own HandlerThread and moves it through CVTrackingStatus values.
 * start() creates the thread and Handler and posts startHandled, which sets WARMING_UP_GPS, takes
 * a partial wake lock and asks the subclass to start its location provider; only a successful
 * start initialises storage, resets the pace and marks the worker running. go() opens the session
 * from READY_TO_GO or WARMING_UP_GPS by recording the start time and the first location, then
 * switches to TRACKING. stop() posts to the same handler a step that stops the provider, writes a
 * summary CVTrackList, closes storage, quits the looper, sets the end status and releases the wake
 * lock. setStatus stores each change, plays feedback cues, runs a repeating warning loop for error
 * and warning states and notifies both listeners.
 */
package com.allefen.core_virtual.service.tracking;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.model.CVPace;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.tracking.gps.CVBroadcastHelper;
import com.allefen.core_virtual.util.PermaLog;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CVTrackingWorker<T> {
    private static final String TAG = CVTrackingWorker.class.toString();

    public static final long TIMEOUT_WARNING = 300000;

    /**
     * Called from sendStatus at the end of every setStatus call, including calls where the status
     * did not change.
     */
    public interface OnStatusSenderListener {
        void onStatusSendRequest();
    }

    /**
     * Receives the final status once it becomes any END_OF_TRACKING_* value;
     * END_OF_TRACKING_INVALID arrives in place of CANCELED when canCancel() is false.
     */
    public interface OnEndTrackingListener {
        void onEndTracking(CVTrackingStatus status);
    }

    protected final Context context;

    /**
     * Bound to the worker thread's looper in start(); setStatus, stop and the warning loop post
     * through it, so start() must have been called before them.
     */
    protected Handler handler;
    private Looper threadLooper;
    /**
     * Created lazily by startWakelock and set back to null by stopWakeLock, so each session that
     * ends builds a new lock next time.
     */
    private PowerManager.WakeLock wakeLock = null;

    protected final CVBroadcastHelper<Location> cvBroadcastHelper;
    protected final TrackingDataStore dataStore;

    protected CVPace pace;

    // Start / end times
    protected long utc_time_start;
    protected long utc_time_end;

    // Tracking / service
    protected AtomicBoolean serviceRunning = new AtomicBoolean(false);

    protected CVTrackingStatus status = CVTrackingStatus.IDLE;

    protected double distanceTravelled = 0;
    /**
     * -1 marks that no value is known yet; go() resets distanceProgress to -1, and both values are
     * copied into the summary written by stop.
     */
    protected double affinityToTrack = -1;
    protected double distanceProgress = -1;
    private OnEndTrackingListener onEndTrackingListener;
    private OnStatusSenderListener onStatusSenderListener;

    /**
     * Kept as one instance so removeCallbacks can find and cancel the pending repeat of the
     * warning loop.
     */
    private final Runnable runnableWarningLoop = this::warningLoopFeedback;
    protected final CVFeedbackService feedback;

    /**
     * Consulted by setStatus when the status becomes END_OF_TRACKING_CANCELED; false turns it into
     * END_OF_TRACKING_INVALID.
     */
    protected abstract boolean canCancel();

    /**
     * Must return true once the provider is running; false aborts startup in startHandled without
     * setting the running flag.
     */
    protected abstract boolean startLocationProvider();

    protected abstract void stopLocationProvider();

    protected abstract void work();

    /**
     * Called by go() before the status changes to TRACKING, after distance and pace have been
     * reset.
     */
    protected abstract void addFirstLocation();

    protected abstract void addLocation(Location location);

    public abstract T getLastLocation();

    public CVTrackingWorker(Context context, CVFeedbackService feedback, TrackingDataStore dataStore) {
        this.context = context;
        this.dataStore = dataStore;
        cvBroadcastHelper = new CVBroadcastHelper<>(context);
        this.feedback = feedback;
        pace = new CVPace();
    }

    public double getDistanceProgress() {
        return distanceProgress;
    }

    /**
     * Runs on the worker thread; the running check keeps a second posted start from initialising
     * storage and the provider again.
     */
    private void startHandled() {
        if (!serviceRunning.get()) {
            // Show GPS warming up status
            setStatus(CVTrackingStatus.WARMING_UP_GPS);

            // Start WakeLock
            try {
                // A failure to take the wake lock is swallowed, so tracking continues without one.
                startWakelock();
            } catch (Exception ignored) {
            }

            // Create location provider
            try {
                // Storage, the pace reset and the running flag are set only when the provider
                // starts. A false return leaves the worker not running, in WARMING_UP_GPS, with
                // the wake lock released and the thread ended.
                if (startLocationProvider()) {
                    dataStore.initStorage();
                    pace.reset();
                    serviceRunning.set(true);

                    cvBroadcastHelper.sendInit();
                } else {
                    threadLooper.quitSafely();
                    stopWakeLock();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // An exception here ends the session through the same path as a normal stop when
                // serviceRunning was already set. Otherwise the error status is set here and the
                // thread and wake lock are released.
                if (serviceRunning.get()) {
                    stop(CVTrackingStatus.TRACKING_ERROR);
                } else {
                    stopLocationProvider();
                    threadLooper.quitSafely();
                    setStatus(CVTrackingStatus.TRACKING_ERROR);
                    stopWakeLock();
                }
            }

        }
    }

    public boolean isRunning() {
        return serviceRunning.get();
    }

    /**
     * Builds the lock only once per session and only when the power service is available; with no
     * PowerManager no lock is taken.
     */
    private void startWakelock() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null && wakeLock == null) {
            String tag = TAG;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && Build.MANUFACTURER.toLowerCase().equals("huawei")) {
                // Huawei devices from Android 6 use the LocationManagerService tag
                tag = "LocationManagerService";
            }
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        }
        // A lock still held is kept and not acquired again, so a second start does not stack
        // acquisitions.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    /**
     * getLooper blocks until the new thread has prepared its looper, so the Handler below is
     * always bound to a live looper.
     */
    public void start() {
        if (!serviceRunning.get()) {
            HandlerThread thread = new HandlerThread(CVTrackingWorker.class.getSimpleName());
            // An uncaught exception on the worker thread is logged here instead of reaching the
            // process default handler; the thread itself still terminates.
            thread.setUncaughtExceptionHandler((t, e) ->
            {
                // Log the exception instead of crashing
                PermaLog.d(context, "Exception caught");
                PermaLog.d(context, "Exception: " + e.getMessage());
            });
            thread.start();

            // Get the HandlerThread's Looper and use it for our Handler

            threadLooper = thread.getLooper();
            handler = new Handler(threadLooper);

            handler.post(this::startHandled);
        }
    }

    /**
     * Public stops always request END_OF_TRACKING_CANCELED, which setStatus may replace with
     * END_OF_TRACKING_INVALID.
     */
    public void stop(Runnable onStopped) {
        stop(CVTrackingStatus.END_OF_TRACKING_CANCELED, onStopped);
    }

    protected void stop(CVTrackingStatus stopStatus) {
        stop(stopStatus, null);
    }

    /**
     * The stop work is queued behind anything already posted to the handler. When the worker is
     * not running nothing is posted and onStopped is never called.
     */
    protected void stop(CVTrackingStatus stopStatus, Runnable onStopped) {

        if (serviceRunning.get()) {
            handler.post(() -> {
                // Stop location provider
                stopLocationProvider();

                // Clearing the flag and then purging the queue drops pending warning repeats and
                // any other work still waiting on this thread.
                serviceRunning.set(false);

                // Stop handler
                handler.removeCallbacksAndMessages(null);

                // Save time, close our handling and sensors started
                utc_time_end = System.currentTimeMillis();

                // The summary keeps the start time set in go(), so its duration is utc_end minus
                // utc_start, e.g. 600000 ms for a ten-minute run.
                CVTrackList trackInfo = new CVTrackList();
                trackInfo.setUtc_start(utc_time_start);
                trackInfo.setUtc_end(utc_time_end);
                trackInfo.setDistance(distanceTravelled);
                trackInfo.setAffinity(affinityToTrack);
                trackInfo.setDistanceProgress(distanceProgress);
                dataStore.setInfo(trackInfo);
                dataStore.closeStorage();

                Log.d(TAG, "onHandleIntent ended");

                Log.d(TAG, "Stopping all");

                // quit discards messages still queued but lets this runnable finish, so the status
                // change and wake lock release below still run.
                threadLooper.quit();

                // Set after storage is closed, so the end listener fires only once the summary has
                // been written.
                setStatus(stopStatus);

                if (onStopped != null) onStopped.run();

                stopWakeLock();
            });
        }
    }

    /**
     * Releases only a held lock, so calling this twice or with no lock taken does nothing.
     */
    private void stopWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) wakeLock.release();
            wakeLock = null;
        }
    }

    public CVTrackingStatus getStatus() {
        return status;
    }

    protected void sendStatus() {
        if (onStatusSenderListener != null) {
            onStatusSenderListener.onStatusSendRequest();
        }
    }

    /**
     * Only a real change stores the status, resets the warning loop and plays feedback. Example:
     * END_OF_TRACKING_CANCELED with canCancel() false is stored, then overwritten with
     * END_OF_TRACKING_INVALID, and the end listener receives INVALID.
     */
    protected void setStatus(CVTrackingStatus status) {
        if (this.status != status) {
            this.status = status;

            dataStore.setCurrentStatus(status);

            // When status has changed, reset warning loop
            handler.removeCallbacks(runnableWarningLoop);

            switch (this.status) {
                case WARMING_UP_GPS:
                    break;
                case READY_TO_GO:
                case READY_TO_GO_TO_START:
                    feedback.ready();
                    break;
                case TRACKING:
                    feedback.go();
                    break;
                case END_OF_TRACKING_OK_WARNING:
                case END_OF_TRACKING_OK:
                    feedback.finish();
                    break;
                case IDLE:
                case END_OF_TRACKING_KO:
                    break;
                case TRACKING_ERROR:
                case TRACKING_WARNING_GPS:
                case TRACKING_WARNING_OUT_OF_MAP:
                    warningLoopFeedback();
                    break;
                case END_OF_TRACKING_CANCELED:
                    if (!canCancel()) {
                        this.status = CVTrackingStatus.END_OF_TRACKING_INVALID;
                        dataStore.setCurrentStatus(this.status);
                    }
                    break;
            }

            // This reads this.status after the switch, so the substituted INVALID status is the
            // one reported as final.
            if (this.status == CVTrackingStatus.END_OF_TRACKING_KO
                    || this.status == CVTrackingStatus.END_OF_TRACKING_OK
                    || this.status == CVTrackingStatus.END_OF_TRACKING_OK_WARNING
                    || this.status == CVTrackingStatus.END_OF_TRACKING_CANCELED
                    || this.status == CVTrackingStatus.END_OF_TRACKING_INVALID
            ) {
                // Tracking finished
                if (onEndTrackingListener != null) {
                    onEndTrackingListener.onEndTracking(this.status);
                }
            }
        }

        sendStatus();
    }

    /**
     * Plays a warning and schedules itself again after 5000 ms; removing the pending copy first
     * keeps a single loop running. It stops when setStatus changes the status or stop purges the
     * handler.
     */
    private void warningLoopFeedback() {
        handler.removeCallbacks(runnableWarningLoop);
        feedback.warning();
        handler.postDelayed(runnableWarningLoop, 5000);
    }

    /**
     * Only READY_TO_GO and WARMING_UP_GPS open a session; calls in any other state, including
     * READY_TO_GO_TO_START, are ignored.
     */
    public void go() {
        if (status == CVTrackingStatus.READY_TO_GO
                || status == CVTrackingStatus.WARMING_UP_GPS) {

            utc_time_start = System.currentTimeMillis();

            // An initial summary with distance 0 is stored before tracking starts, and stop later
            // replaces it with the full one.
            CVTrackList trackInfo = new CVTrackList();
            trackInfo.setUtc_start(utc_time_start);
            trackInfo.setDistance(0);
            dataStore.setInfo(trackInfo);

            distanceTravelled = 0;
            distanceProgress = -1;

            pace.reset();

            addFirstLocation();

            setStatus(CVTrackingStatus.TRACKING);
        }
    }

    public double getDistanceTraveled() {
        return distanceTravelled;
    }

    public long getStartTime() {
        return utc_time_start;
    }

    public void setOnEndTrackingListener(OnEndTrackingListener onEndTrackingListener) {
        this.onEndTrackingListener = onEndTrackingListener;
    }

    public void setOnStatusSenderListener(OnStatusSenderListener onStatusSenderListener) {
        this.onStatusSenderListener = onStatusSenderListener;
    }

    public CVPace getPace() {
        return pace;
    }
}
