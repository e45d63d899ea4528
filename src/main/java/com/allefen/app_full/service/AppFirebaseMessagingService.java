/*
 * Receives Firebase Cloud Messaging pushes and keeps the latest registration token in the static
 * LAST_TOKEN, which AnalyticsService and CommonsAnalytics also write. A message with a data
 * payload is converted to NotificationInfo. Its intent is pointed at SplashActivity with a
 * from-push extra. It is then offered to the live, rankings and selector modules' notification
 * services in that order. A system notification is posted only when none of them takes it.
 */
package com.allefen.app_full.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.allefen.app_full.App;
import com.allefen.app_full.R;
import com.allefen.app_full.view.SplashActivity;
import com.allefen.view_commons.converter.NotificationConverter;
import com.allefen.view_commons.model.NotificationInfo;

public class AppFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = AppFirebaseMessagingService.class.toString();

    /**
     * Firebase token
     */
    public static String LAST_TOKEN = "";

    /**
     * One id is used both to create the channel and to build each notification; from Android O on,
     * the builder's channel must exist before notify.
     */
    private static final String CHANNEL_ID = "AppFirebaseMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Only a data payload leads to a notification here; a notification-only message is just
        // logged below.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            //sw para mostrarte tipo de notificacion
            sendNotification(remoteMessage);
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        // Any later token overwrites the earlier one.
        LAST_TOKEN = token;
        super.onNewToken(token);
    }

    private void sendNotification(RemoteMessage messageBody) {
        NotificationInfo notificationInfo = NotificationConverter.toNotificationInfo(messageBody);
        // setClass keeps the converter's extras and action but sends the tap to SplashActivity,
        // with splashActivity:extra_from_push set to true.
        if (notificationInfo.getIntent() != null) {
            notificationInfo.getIntent().setClass(this, SplashActivity.class);
            notificationInfo.getIntent().putExtra("splashActivity:extra_from_push", true);
        }
        // && short-circuits: live is asked first, rankings only if live returns false, and
        // selector only if both return false; the notification is shown only when all three
        // decline.
        if (!managedByViewLive(notificationInfo) && !managedByViewRankings(notificationInfo) &&
                !managedByViewSelector(notificationInfo)) {
            showNotification(notificationInfo);
        }
    }

    private void showNotification(NotificationInfo notificationInfo) {
        // With no intent there is nothing to open on tap, so nothing is posted.
        if (notificationInfo.getIntent() == null) {
            return;
        }

        PendingIntent pendingIntent;
        // Android S and later need an explicit mutability flag; request code 0 with
        // FLAG_UPDATE_CURRENT makes every push reuse one PendingIntent, replacing the previous
        // extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationInfo.getIntent(), PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationInfo.getIntent(), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O; recreating the same id on each push does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "MyFirebaseMessagingService", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("MyFirebaseMessagingService");
            channel.enableLights(true);
            channel.setLightColor(Color.YELLOW);
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_launcher_notif)
                        .setContentTitle(notificationInfo.getNotification().getTitle())
                        .setContentText(notificationInfo.getNotification().getBody())
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        // The fixed id 0 makes each new push replace the one already shown instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Each managedBy method reaches its module through the App application object and returns
     * whether that module consumed the notification.
     */
    private boolean managedByViewLive(NotificationInfo notificationInfo) {
        return ((App) getApplication())
                .getViewLiveApp()
                .getSharedComponents()
                .getNotificationService()
                .manageNotification(notificationInfo);
    }

    private boolean managedByViewRankings(NotificationInfo notificationInfo) {
        return ((App) getApplication())
                .getViewRankingsApp()
                .getSharedComponents()
                .getNotificationService()
                .manageNotification(notificationInfo);
    }

    /**
     * The selector module's service comes through getAppComponent, unlike the other two, which use
     * getSharedComponents.
     */
    private boolean managedByViewSelector(NotificationInfo notificationInfo) {
        return ((App) getApplication())
                .getViewSelectorApp()
                .getAppComponent()
                .getNotificationService()
                .manageNotification(notificationInfo);
    }
}
