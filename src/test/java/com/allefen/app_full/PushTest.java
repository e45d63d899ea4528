package com.allefen.app_full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.allefen.app_full.service.AppFirebaseMessagingService;
import com.allefen.app_full.view.SplashActivity;
import com.allefen.view_commons.view.NotificationActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubs.api.ApiStandIn;

/** J06: a push message, as FCM hands it to AppFirebaseMessagingService, and its tap. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() throws Exception {
        ApiStandIn.start();
    }

    /** A message as FCM delivers it: "content" data, and a notification part when titled. */
    static RemoteMessage message(String title, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/city-marathon-2020");
        bundle.putString("content", content);
        if (title != null) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", title);
            bundle.putString("gcm.n.body", "The race has started");
        }
        return new RemoteMessage(bundle);
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void j06ShowsTheNotificationWhoseTapRoutesThroughTheSplash() throws Exception {
        AppFirebaseMessagingService service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
        service.onMessageReceived(message("City Marathon", "{\"type\":\"live\",\"race\":\"city-marathon-2020\"}"));

        Notification shown = shadowOf(notifications()).getNotification(0);
        assertEquals("City Marathon", shadowOf(shown).getContentTitle().toString());
        assertEquals("The race has started", shadowOf(shown).getContentText().toString());
        assertEquals("AppFirebaseMessagingService", shown.getChannelId());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra(SplashActivity.EXTRA_FROM_PUSH, false));

        // The tap opens the splash, which hands the push on to NotificationActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        IntentForResult routed = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(NotificationActivity.class.getName(), routed.intent.getComponent().getClassName());
        assertEquals(2715, routed.requestCode);
        assertEquals("city-marathon-2020", routed.intent.getStringExtra("race"));
    }

    @Test
    public void aDataOnlyMessageShowsNothing() {
        AppFirebaseMessagingService service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
        service.onMessageReceived(message(null, "{\"type\":\"live\",\"race\":\"city-marathon-2020\"}"));
        assertNull(shadowOf(notifications()).getNotification(0));
    }
}
