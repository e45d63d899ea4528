/*
 * Implements the shared notification contract for this app. Incoming notifications are reported as
 * not handled. Launching from a notification opens the race selector for the given race slug
 * through the app singleton, with no transition animation.
 */
package com.allefen.view_selector.service;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.NotificationInfo;
import com.allefen.view_selector.ViewSelectorApp;

public class NotificationService implements com.allefen.view_commons.service.NotificationService {

    @Override
    public boolean manageNotification(NotificationInfo notification) {
        // False tells the caller this service did not handle the notification.
        return false;
    }

    @Override
    public void launchFromNotification(Activity activity, int request_code, AppAssets appAssets, String race_slug, @Nullable NotificationData notificationData) {
        ViewSelectorApp.getInstance().launchRaceSelector(activity, race_slug, request_code);

        // Zero for both animation resources turns off the activity transition.
        activity.overridePendingTransition(0, 0);
    }
}
