/*
 * Base Android service that lets subclasses run in the foreground with a notification. A subclass
 * calls setChannelId if needed, then createNotificationChannel, then showNotification, because on
 * API 26 and above a notification must belong to a registered channel. showNotification builds a
 * notification that opens the given activity and promotes the service with startForeground.
 * Binding is not supported.
 */
package com.allefen.core_commons.base.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class DefaultService extends Service {

    /**
     * The same channel id is used to register the channel and to build the notification, so change
     * it before either call.
     */
    protected String CHANNEL_ID = "Sportmaniacs";

    protected void setChannelId(String channelId) {
        CHANNEL_ID = channelId;
    }

    protected void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = "TSP Foreground Service Channel";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, description, importance);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Overwrites the component of the caller's intent with navigationClass, so any target already
     * set on it is replaced.
     */
    protected void showNotification(String title, String message, Class navigationClass, Intent navigationIntent, int notificationIcon, int largeIconDrawable) {
        navigationIntent.setClass(this, navigationClass);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each call refresh the extras of the same
        // pending intent. API 31 and above also requires an explicit mutability flag, here
        // FLAG_MUTABLE.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this,
                        0, navigationIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(notificationIcon)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), largeIconDrawable))
                        .setContentIntent(pendingIntent)
                        .build();

        // Notification id 1 is fixed, so repeated calls replace the one foreground notification
        // instead of adding another.
        startForeground(1, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service started-only; clients cannot bind to it.
        return null;
    }
}
