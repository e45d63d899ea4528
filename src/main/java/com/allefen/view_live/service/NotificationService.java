/*
 * Decides whether an incoming push is shown inside the running app, and opens a race when the user
 * launches one from a notification. manageNotification returns true only when it retargets the
 * notification's intent to ActivityMap_ and shows it as an in-app notification; in every other
 * case it returns false. launchFromNotification delegates to the application's launchRace and then
 * swaps the screen transition for a fade.
 */
package com.allefen.view_live.service;

import android.app.Activity;
import android.content.Context;

import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.NotificationInfo;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.util.AppUtils;
import com.allefen.view_live.util.InAppNotification;
import com.allefen.view_live.view.ActivityMap;
import com.allefen.view_live.view.ActivityMap_;

public class NotificationService implements com.allefen.view_commons.service.NotificationService {

    private Context context;

    public NotificationService(Context context) {
        this.context = context;
    }

    @Override
    public boolean manageNotification(NotificationInfo info) {
        // Stays false unless the in-app path runs. Null notification data skips the
        // race-background check and goes straight to the map-visibility check.
        boolean handled = false;

        // Check if the notification is for the current race
        if(info.getNotificationData() == null
                || !AppUtils.isAppIsInBackground(context, info.getNotificationData().getRace())) { // The app is not in the background. The app is in the current race

            // Check if activity for race it is show
            if(ActivityMap.isShowed && info.getIntent() != null) {
                handled = true;
                // Points the intent at the generated map activity before the in-app notification
                // receives it, so tapping that notification opens the map screen.
                info.getIntent().setClass(context, ActivityMap_.class);
                new InAppNotification().showInAppNotification(info.getNotificationData(),info.getNotification(), info.getIntent());
            }
        }

        return handled;
    }

    @Override
    public void launchFromNotification(Activity activity, int requestCode, AppAssets appAssets, String race_slug, NotificationData notificationData) {
        ViewLiveApp.getInstance().launchRace(activity, race_slug, requestCode, appAssets, notificationData);
        // Applies to the activity start just made by launchRace, so entering the race fades in and
        // out instead of using the default animation.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
