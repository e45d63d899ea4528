package com.allefen.view_commons.model;

import android.content.Intent;

import com.allefen.core_copernico.model.notification.Notification;
import com.allefen.core_copernico.model.notification.NotificationData;

/**
 * A push message as the modules see it: its visible part, its data and the intent a tap opens
 * (null for data-only messages).
 */
public class NotificationInfo {

    private Intent intent;
    private Notification notification;
    private NotificationData notificationData;

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public NotificationData getNotificationData() {
        return notificationData;
    }

    public void setNotificationData(NotificationData notificationData) {
        this.notificationData = notificationData;
    }
}
