/*
 * Reads an optional "content" extra from the starting intent, parses it with Gson as JSON into a
 * NotificationData, then closes the activity straight away.
 */
package com.allefen.view_live.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.allefen.core_copernico.model.notification.NotificationData;

public class ActivityNotificationsFactory extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Get the bundle
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // load notification data
            loadNotificationFromBundle(bundle);
        }
        // Runs whether or not extras were present, so the activity always ends in onCreate.
        finish();
    }

    private NotificationData loadNotificationFromBundle(Bundle bundle) {
        // Without a "content" key the result is null; malformed JSON makes Gson throw.
        if (bundle != null && bundle.containsKey("content")) {
            Gson gson = new Gson();
            String content = bundle.get("content").toString();
            if (content != null) {
                return gson.fromJson(content, NotificationData.class);
            }
        }
        return null;
    }
}
