/*
 * Runs a duty-cycled GPS tracker on its own handler thread. It turns GPS on and polls once a
 * second for a fix accurate enough to send, then posts that fix to the athlete location service.
 * It then turns GPS off and schedules the next wake-up after an interval derived from the distance
 * and time between fixes. start() must run first, since it creates the handler that the runnables
 * and stop() post to, and stop() quits that thread. Heartbeat, run flag, last location and pace
 * live in static fields, so other components read tracker state through the static getters without
 * holding an instance.
 */
package com.allefen.view_live.service.tracking;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class TrackingThread {
    private static final int LOCATION_INTERVAL = 1000;
    private static final float LOCATION_DISTANCE = 10f;
    /**
     * Longest time GPS stays on in one cycle, in ms, before a fix of 40 m or better is accepted
     * instead of 15 m.
     */
    private static final int MAX_LOCATION_WAIT = 30 * 1000;
    /**
     * Upper bound for the sleep between GPS cycles, and also the heartbeat age beyond which
     * isServiceRunning reports false.
     */
    private static final int MAX_LOCATION_AWAKE_INTERVAL = 240000;
    private static final int MIN_LOCATION_AWAKE_INTERVAL = 60000;
    /**
     * Accuracy thresholds in metres: a fix at or under 15 m ends a cycle at once, and after the 30
     * s wait one at or under 40 m is still sent.
     */
    private static final int DESIRED_PRECISION = 15;
    private static final int ACCEPTABLE_PRECISION = 40;
    private static final int DESIRED_LOCATION_REPORTS = 1000;
    private static final String TAG = TrackingThread.class.toString();

    /**
     * Static state shared by every instance; tick() refreshes the heartbeat on each poll and each
     * rearm.
     */
    private static AtomicBoolean SERVICE_RUNNING = new AtomicBoolean(true);
    private static AtomicLong SERVICE_HEART_BEAT = new AtomicLong(0);
    private static AtomicReference<Double> LOCATION_SPEED = new AtomicReference<>(-1d);
    private static AtomicReference<Location> LAST_LOCATION = new AtomicReference<>(null);
    private static int signalsCount = 0;

    private volatile Handler handler;
    private Looper mThreadLooper;
    private Runnable rearmGPS;
    private Runnable loopCheckingAcquired;
    private Context context;

    private PowerManager.WakeLock wakeLock = null;
    private LocationManager mLocationManager = null;
    private LocationListener mLocationListeners = new LocationListener("gps");

    private long lastStartGPS = 0;
    /**
     * Sleep before the next GPS cycle: recomputed from successive fixes after a good fix, and
     * reset to the 60 s minimum after a cycle without one.
     */
    private int lastWaitTimeout = MIN_LOCATION_AWAKE_INTERVAL;

    private DataAthlete dataAthlete;
    private String raceId;
    private AthleteLocationService athleteService;

    //Constructor
    public TrackingThread(Context context, AthleteLocationService athleteService, DataAthlete athlete, String raceId) {
        this.context = context;
        this.athleteService = athleteService;
        this.dataAthlete = athlete;
        this.raceId = raceId;
    }

    //Devuelve el estado del servicio
    public static boolean isServiceRunning() {
        // True only when the flag is set and a tick happened within the last 240 s; e.g. a
        // heartbeat 250 s old gives false even if stop() was never called.
        return SERVICE_RUNNING.get() && System.currentTimeMillis() - SERVICE_HEART_BEAT.get() < MAX_LOCATION_AWAKE_INTERVAL;
    }

    //Devuelve el latido del servicio
    public static long getLastServiceHeartBeat() {
        return SERVICE_HEART_BEAT.get();
    }

    //Devuelve la última posición
    public static Location getLastLocation() {
        return LAST_LOCATION.get();
    }

    //Devuelve la velocidad actual del servicio
    public static double getLastServiceSpeed() {
        return LOCATION_SPEED.get();
    }

    //Devuelve el número de localizaciones recibidas
    public static int getSignalsCount() {
        return signalsCount;
    }

    //Actualiza el estado del servicio en el momento actual
    private void tick() {
        SERVICE_HEART_BEAT.set(System.currentTimeMillis());
    }

    //Inicia el servicio
    public void start() {
        // The runnables and stop() post to this handler, so start() must be called before them;
        // startHandled then runs on the new thread.
        HandlerThread thread = new HandlerThread("TrackingThread");
        thread.start();
        mThreadLooper = thread.getLooper();
        handler = new Handler(mThreadLooper);
        handler.post(this::startHandled);
    }

    //Comprueba si el servicio se encuentra activo
    public boolean isAlive() {
        // False before start() and after the looper thread has quit.
        return handler != null && handler.getLooper() != null
                && handler.getLooper().getThread() != null
                && handler.getLooper().getThread().isAlive();
    }

    private void initializeLocationManager() {
        Log.d(TAG, "initializeLocationManager - LOCATION_INTERVAL: " + LOCATION_INTERVAL + " LOCATION_DISTANCE: " + LOCATION_DISTANCE);
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    private void startHandled() {
        //Se mantiene el GPS encendido hasta conseguir una precisión de 15 o agotar la espera;
        //al agotarse la espera se envía al servidor si la precisión es de 40 o mejor
        signalsCount = 0; //Restauramos las lecturas del servicio
        // Speed -1 marks that no pace has been measured in this run yet.
        SERVICE_RUNNING.set(true);
        LOCATION_SPEED.set(-1d);
        Log.d(TAG, "Iniciando servicio GPS, batería");
        tick();

        //Mantiene la CPU activa mientras dura el seguimiento
        PowerManager powerManager = (PowerManager) context.getSystemService(context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off so the delayed polls and
        // rearms still fire; stop() releases it.
        if (powerManager != null)
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        if (wakeLock != null && !wakeLock.isHeld())
            wakeLock.acquire();
        Log.d(TAG, "onHandleIntent");

        // Runs after each sleep: restarts GPS while the run flag is set, otherwise shuts the
        // tracker down.
        rearmGPS = () -> {
            tick();
            if (SERVICE_RUNNING.get()) {
                startLocation();
            } else {
                stop();
            }
        };

        // A 15 m fix ends the cycle and sets the next sleep from the pace; after 30 s a 40 m fix
        // is still sent, otherwise the cycle ends with the 60 s sleep and no pace calculation.
        loopCheckingAcquired = () -> {
            tick();
            if (mLocationListeners.isAcquired() && processLocationIfGood(DESIRED_PRECISION)) {
                Log.d(TAG, "Point acquired, sleeping");
                stopLocation(true, true);
            } else if (System.currentTimeMillis() - lastStartGPS > MAX_LOCATION_WAIT) {
                Log.d(TAG, "Timeout expired, sleeping");
                if (mLocationListeners.isAcquired())
                    if (processLocationIfGood(ACCEPTABLE_PRECISION)) {
                        Log.d(TAG, "Point acquired, sleeping");
                        stopLocation(true, true);
                    } else {
                        lastWaitTimeout = MIN_LOCATION_AWAKE_INTERVAL;
                        stopLocation(true, false);
                    }
                else {
                    lastWaitTimeout = MIN_LOCATION_AWAKE_INTERVAL;
                    stopLocation(true, false);
                }
            } else
                scheduleLoopCheckingAcquired();
        };

        // Any failure while setting up location stops the tracker, releasing the wake lock and
        // quitting the thread.
        try {
            initializeLocationManager();
            startLocation();
        } catch (Exception e) {
            stop();
        }
    }

    //Detiene el servicio
    public void stop() {
        // Runs on the tracker thread after work already queued; removing all callbacks cancels
        // pending polls and rearms before the looper quits.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopLocation(false, false);
                SERVICE_RUNNING.set(false);
                handler.removeCallbacksAndMessages(null);
                if (wakeLock != null && wakeLock.isHeld())
                    wakeLock.release();
                Log.d(TAG, "onHandleIntent ended");
                Log.d(TAG, "Finalizado servicio GPS, batería");
                mThreadLooper.quit();
            }
        });
    }

    private void scheduleLoopCheckingAcquired() {
        if (SERVICE_RUNNING.get())
            handler.postDelayed(loopCheckingAcquired, 2 * 500);
        else
            stop();
    }

    public void setTemporaryBurst() {
        if (SERVICE_RUNNING.get()) {
            // A heartbeat older than 2 s means GPS is sleeping, since polling ticks every second;
            // the pending rearm is cancelled and run at once, on the calling thread rather than
            // the tracker thread.
            if (System.currentTimeMillis() - SERVICE_HEART_BEAT.get() > 2000) { //At least 2 sec off
                handler.removeCallbacks(rearmGPS);
                rearmGPS.run();
            }
        }
    }

    //Procesa la localización si es válida
    private boolean processLocationIfGood(final int desiredAccuracy) {
        // Callers reach this only after the listener reports a fix.
        if (mLocationListeners.getLastLocation().getAccuracy() <= desiredAccuracy) {
            Log.d(TAG, "Localización adquirida: " + mLocationListeners.getLastLocation().getLatitude() +
                    ", " + mLocationListeners.getLastLocation().getLongitude() + " (precisión " + mLocationListeners.getLastLocation().getAccuracy() + "m.)");
            if (LAST_LOCATION.get() != null) {
                // Pace is measured against the fix stored by the previous stopLocation; with none
                // stored, the speed keeps its previous value.
                float distance2d = LAST_LOCATION.get().distanceTo(mLocationListeners.getLastLocation());

                //for reporting purposes we need ms
                long timediff = (mLocationListeners.getLastLocation().getElapsedRealtimeNanos() - LAST_LOCATION.get().getElapsedRealtimeNanos()) / 1000000;

                //no distance travelled means speed 0
                double result = distance2d == 0 ? 0 : timediff * 1000d / distance2d;

                // Stores elapsed milliseconds times 1000 divided by metres moved; e.g. 5000 ms
                // over 20 m gives 250000, and zero distance gives 0.
                LOCATION_SPEED.set(result);
            }
            // Counts fixes that met the threshold; reset on each start.
            signalsCount++;

            //Enviamos al servidor la localización
            athleteService.postLocation("" + dataAthlete.getId(), raceId,
                    new com.allefen.core_copernico.model.Location(mLocationListeners.getLastLocation()),
                    new DefaultCallback<Boolean>() {

                        // Upload results are ignored, so a failed post neither retries nor stops
                        // the tracker.
                        @Override
                        public void onSuccess(Boolean entity) {
                            //Localización enviada
                        }

                        @Override
                        public void onFailure(String message, int responseCode) {
                            //Error al mandar localización
                        }
                    });

            return true;
        }
        return false;
    }

    //Inicia la localización
    private void startLocation() {
        Log.d(TAG, "Starting location");
        Log.d(TAG, "Iniciando localización");
        try {
            // Asks for updates at most every 1000 ms and 10 m; clearing the acquired flag makes
            // the poll wait until the listener marks a fix again.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE, mLocationListeners);
            mLocationListeners.setAcquired(false);
        } catch (SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "gps provider does not exist " + ex.getMessage());
        } catch (Throwable t) {
            Log.d(TAG, "Error starting location", t);
        }
        // The wait clock starts even if the request failed, so such a cycle still ends after 30 s
        // and rearms at the minimum interval.
        lastStartGPS = System.currentTimeMillis();
        try {
            // If posting fails, the first poll runs inline.
            handler.post(loopCheckingAcquired);
        } catch (Throwable t) {
            loopCheckingAcquired.run();
        }
    }

    private void calculateTimeoutByLocations(Location a, Location b) {
        if (a != null && b != null) {
            float dist = a.distanceTo(b);
            // Uses wall-clock fix times; e.g. 500 m in 60000 ms gives 60000*1000/500 = 120000 ms,
            // while 200 m in the same time gives 300000, clamped to 240000; zero distance keeps
            // the previous timeout.
            long time = b.getTime() - a.getTime();
            Log.i(TAG, "Distance traveled: " + dist + ", time: " + time);
            //Time it would take to travel 1000 m. at the observed pace, bounded to the awake interval limits
            if (dist > 0)
                lastWaitTimeout = (int) Math.max(MIN_LOCATION_AWAKE_INTERVAL, Math.min(MAX_LOCATION_AWAKE_INTERVAL, Math.floor(time * 1000 / dist)));
        }
        Log.i(TAG, "New wait interval: " + lastWaitTimeout);
    }

    //Detiene la localización
    private void stopLocation(boolean rearm, boolean calculateTimeout) {
        Log.d(TAG, "Deteniendo localización");
        // The pace is computed against the stored fix before it is replaced by the current one.
        if (calculateTimeout)
            calculateTimeoutByLocations(LAST_LOCATION.get(), mLocationListeners.getLastLocation());
        LAST_LOCATION.set(new Location(mLocationListeners.getLastLocation()));
        if (mLocationManager != null) {
            try {
                // If neither location permission is granted the method returns here, so updates
                // are not removed and no rearm is scheduled.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mLocationManager.removeUpdates(mLocationListeners);
            } catch (Exception ex) {
                Log.i(TAG, "fail to remove location listener, ignore", ex);
            }
        }
        // Only stop() passes rearm false; every other cycle end rearms after the current timeout.
        if (rearm) {
            Log.d(TAG, "Reprogramando encendido a " + lastWaitTimeout + "ms");
            handler.postDelayed(rearmGPS, lastWaitTimeout);
        }
    }
}
