package com.allefen.view_commons.service;

import android.app.Activity;

import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.NotificationInfo;

/**
 * What each screen module does with a push notification: show it itself while one of its screens
 * is open, and open its screens for a race when the user taps one.
 */
public interface NotificationService {

    /**
     * True when the module showed the notification itself, so no system notification is needed.
     */
    boolean manageNotification(NotificationInfo notificationInfo);

    /**
     * Called when the user taps a notification for race_slug; activity starts the screens, with
     * request_code and appAssets handed on to them.
     */
    void launchFromNotification(Activity activity, int request_code, AppAssets appAssets, String race_slug, NotificationData data);
}
