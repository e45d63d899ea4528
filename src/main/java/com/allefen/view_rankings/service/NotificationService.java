/*
 * Handles notifications for the rankings view. It declines to process incoming notification info
 * itself and, when the app is opened from a notification, opens the rankings main view for the
 * given race with a fade in and fade out transition.
 */
package com.allefen.view_rankings.service;

import android.app.Activity;

import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.NotificationInfo;
import com.allefen.view_rankings.ViewRankingsApp;

public class NotificationService implements com.allefen.view_commons.service.NotificationService {

    @Override
    public boolean manageNotification(NotificationInfo notificationInfo) {
        // Returning false reports that nothing was handled here.
        return false;
    }

    @Override
    public void launchFromNotification(Activity activity, int request_code, AppAssets appAssets, String race_slug, NotificationData data) {
        ViewRankingsApp.getInstance().launchMainView(activity, race_slug, null, true, request_code, appAssets, data);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
