/*
 * Runs location tracking as an Android service that drives one static TrackingThread through three
 * intent actions. The static helpers send start, stop or burst to onStartCommand. Start promotes
 * the service to the foreground and builds a thread only if none is alive. Stop leaves the
 * foreground and ends the service, and burst is passed to the existing thread. The static getters
 * read TrackingThread's own statics, so they need no service instance. athleteService is injected
 * in onCreate, which runs before onStartCommand hands it to a new thread.
 */
package com.allefen.view_live.service.tracking;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.view.ActivityUserRacing_;

import javax.inject.Inject;

/**
 * Servicio de trackear posiciones
 *
 * Métodos públicos:
 *
 * stopService para parar el servicio
 * * startService para arrancar el servicio
 * * * Asegúrate de parar el servicio cuando no necesites más las posiciones
 *
 * isServiceRunning para saber si está corriendo el servicio
 *
 * getLastLocation retorna la última localización de GPS lograda
 *
 * getLastServiceHeartBeat para obtener el momento de la última captura o verificación que hizo
 * * * Basado en el anterior se puede determinar si se perdió la señal GPS o simplemente se está detenido
 *
 * getLastMeasuredSpeed devuelve la última velocidad medida
 *
 * burstService para hacer un tracking temporal y rápido
 *
 *
 * El servicio se ejecuta en primer plano con una notificación que abre la pantalla del atleta en carrera.
 *
 */
public class TrackingService extends Service {

    private static final int FOREGROUND_ID = 46217;
    /**
     * onStartCommand compares these strings exactly. An intent with any other action does nothing,
     * yet still returns START_STICKY.
     */
    private static final String STOP_FOREGROUND_ACTION = "TrackingService:STOP_FOREGROUND_ACTION";
    private static final String START_FOREGROUND_ACTION = "TrackingService:START_FOREGROUND_ACTION";
    private static final String BURST_FOREGROUND_ACTION = "TrackingService:BURST_FOREGROUND_ACTION";
    private static final String TAG = "TrackingService";
    /**
     * The channel created on API 26+ and the notification builder share this id. On those levels a
     * notification posted to a channel that does not exist is not shown.
     */
    private static final String CHANNEL_ID = "TrackingService";
    /**
     * Static, so it outlives a single service instance. onStartCommand checks it so that a second
     * thread is not started while one is alive.
     */
    private static TrackingThread thread;

    /**
     * Set by Dagger through the members injector in onCreate, and null before that.
     */
    @Inject
    protected AthleteLocationService athleteService;

    public static boolean isServiceRunning() {
        return TrackingThread.isServiceRunning();
    }

    public static double getLastMeasuredSpeed() {
        return TrackingThread.getLastServiceSpeed();
    }

    public static int getSignalsCount() {
        return TrackingThread.getSignalsCount();
    }

    /**
     * Stopping goes through an intent, so teardown happens inside onStartCommand. If the service
     * is not running, startService creates it only for it to stop itself.
     */
    public static void stopService(Context context) {
        Log.d(TAG, "Stop service requested");

        Intent stopIntent = new Intent(context, TrackingService.class);
        stopIntent.setAction(STOP_FOREGROUND_ACTION);
        context.startService(stopIntent);
    }

    /**
     * Takes effect only when a thread has already been created. Otherwise onStartCommand ignores
     * the burst.
     */
    public static void burstService(Context context) {
        Log.d(TAG, "Bursting service requested");

        Intent burstIntent = new Intent(context, TrackingService.class);
        burstIntent.setAction(BURST_FOREGROUND_ACTION);
        context.startService(burstIntent);
    }

    public static void startService(Context context, String raceId, DataAthlete athlete){
        startService(context, raceId, athlete, false);
    }

    /**
     * When foreground is true, ContextCompat.startForegroundService is used. On API 26 and up this
     * starts the service from the background on condition that it promotes itself with
     * startForeground, which onStartCommand does when it starts a thread.
     */
    public static void startService(Context context, String raceId, DataAthlete athlete, boolean foreground) {
        Log.d(TAG, "Start service requested");

        Intent startIntent = new Intent(context, TrackingService.class);
        startIntent.setAction(START_FOREGROUND_ACTION);

        // onStartCommand reads these back under the same keys, and the athlete travels as a
        // Serializable extra.
        startIntent.putExtra("raceId", raceId);
        startIntent.putExtra("athlete", athlete);

        if (foreground){
            ContextCompat.startForegroundService(context, startIntent);
        } else {
            context.startService(startIntent);
        }
    }

    public static long getLastServiceHeartBeat() {
        return TrackingThread.getLastServiceHeartBeat();
    }

    public static Location getLastLocation() {
        return TrackingThread.getLastLocation();
    }

    /**
     * From API 31 a PendingIntent must declare mutability; FLAG_MUTABLE is added there,
     * FLAG_UPDATE_CURRENT is used on every level.
     */
    private PendingIntent buildPendingIntent(DataAthlete athlete) {
        Intent intent = new Intent(this, ActivityUserRacing_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("athlete", athlete);

        if (Build.VERSION.SDK_INT < 31) {
            return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }
    }

    private Notification buildForegroundNotification(DataAthlete athlete) {

            // Notification channels exist only from API 26. Creating a channel again with the same
            // id is allowed and keeps the user's changes to its settings.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager mNotificationManager = (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);

                CharSequence importance = "TrackingService";
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, importance, NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription("TrackingService");
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                // The pattern alternates off and on times in milliseconds: no delay, vibrate 1000,
                // pause 500, vibrate 1000.
                mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                mChannel.enableVibration(true);
                mNotificationManager.createNotificationChannel(mChannel);

            }



            NotificationCompat.Builder mBuilder;
            // setOngoing stops the user from swiping the notification away. Tapping it opens
            // ActivityUserRacing_ through the PendingIntent built above.
            mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setOngoing(true)

                    .setContentTitle(getString(R.string.locating))
                    .setContentText(getString(R.string.locating_text))
                    .setSmallIcon(R.drawable.vl_ic_gps_animated)
                    .setTicker(getString(R.string.locating))
                    .setContentIntent(buildPendingIntent(athlete));




            return mBuilder.build();

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before any onStartCommand, because a new thread receives athleteService from
        // the field set here.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand " + intent);
        // The system passes a null intent when it recreates a sticky service it had killed. Such a
        // restart does nothing here, so no thread is rebuilt.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(START_FOREGROUND_ACTION)) {
                // START requests that arrive while the thread is alive are ignored, so the athlete
                // and race from the first start stay in effect.
                if (thread == null || !thread.isAlive()) {

                    DataAthlete athlete = (DataAthlete) intent.getSerializableExtra("athlete");
                    String raceSlug = intent.getStringExtra("raceId");

                    // The service moves to the foreground before the thread starts, which meets
                    // the startForeground requirement that follows startForegroundService.
                    startForeground(FOREGROUND_ID, buildForegroundNotification(athlete));
                    thread = new TrackingThread(getApplicationContext(), athleteService, athlete, raceSlug);
                    thread.start();
                }
            } else if (intent.getAction().equals(STOP_FOREGROUND_ACTION)) {
                stopForeground(true);
                // The null check covers a stop that arrives before any start. The field keeps its
                // reference, and the isAlive test at the next start decides whether a new thread
                // is built.
                if (thread != null) thread.stop();
                this.stopSelf();
            } else if (intent.getAction().equals(BURST_FOREGROUND_ACTION)) {
                if (thread != null) {
                    thread.setTemporaryBurst();
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it kills it, and that restart
        // arrives as the null intent handled above.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered, so clients work only through the start intents and the static
        // getters.
        return null;
    }
}
