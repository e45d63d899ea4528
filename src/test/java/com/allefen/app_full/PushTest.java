/*
 * Follows a push from its arrival to the screens its tap opens. message() builds a RemoteMessage
 * as FCM would deliver it, and AppFirebaseMessagingService posts a notification. That
 * notification's content intent is then replayed on SplashActivity, whose routing through
 * NotificationActivity and rankings is fed results by hand. message() and notifications() are
 * shared with LivePushTest.
 */
package com.allefen.app_full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.allefen.app_full.service.AppFirebaseMessagingService;
import com.allefen.app_full.view.SplashActivity;
import com.allefen.testing.MainLooper;
import com.allefen.view_commons.view.NotificationActivity;
import com.allefen.view_rankings.view.MainActivity_;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubs.api.ApiStandIn;

/** A push message, as FCM hands it to AppFirebaseMessagingService, and its tap routed on. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() throws Exception {
        ApiStandIn.start();
    }

    /** A message as FCM delivers it: "content" data, and a notification part when titled. */
    static RemoteMessage message(String title, String content) {
        Bundle bundle = new Bundle();
        // "from" names a topic, as a topic push would; "content" carries the push's JSON.
        bundle.putString("from", "/topics/city-marathon-2020");
        bundle.putString("content", content);
        // RemoteMessage reads its notification part from the gcm.n.* keys. With them set, the
        // message has a title and body; without them, it is data-only.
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
    public void showsTheNotificationWhoseTapRoutesThroughTheSplash() throws Exception {
        AppFirebaseMessagingService service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
        service.onMessageReceived(message("City Marathon", "{\"type\":\"live\",\"race\":\"city-marathon-2020\"}"));

        // The posted notification is looked up under id 0. getNotification returns null when
        // nothing was posted under that id, which aDataOnlyMessageShowsNothing relies on.
        Notification shown = shadowOf(notifications()).getNotification(0);
        assertEquals("City Marathon", shadowOf(shown).getContentTitle().toString());
        assertEquals("The race has started", shadowOf(shown).getContentText().toString());
        assertEquals("AppFirebaseMessagingService", shown.getChannelId());
        // getSavedIntent gives the intent the PendingIntent wraps, so its target and extras can be
        // checked and the tap replayed without the system.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra(SplashActivity.EXTRA_FROM_PUSH, false));

        // The tap opens the splash, which hands the push on to NotificationActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        // The splash starts NotificationActivity for a result, so the routing shows up among the
        // for-result starts. It carries its request code and the push's race slug in the "race"
        // extra.
        IntentForResult routed = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(NotificationActivity.class.getName(), routed.intent.getComponent().getClassName());
        assertEquals(2715, routed.requestCode);
        assertEquals("city-marathon-2020", routed.intent.getStringExtra("race"));

        // The race is over and has rankings: NotificationActivity says so, the splash opens them,
        // and once they close the selector opens on that race.
        NotificationActivity notification = Robolectric.buildActivity(NotificationActivity.class, routed.intent).setup().get();
        MainLooper.until(notification::isFinishing);
        assertEquals(NotificationActivity.STATUS_RANKINGS, shadowOf(notification).getResultCode());
        // The finished activity's result is handed to the splash by hand, since Robolectric does
        // not relay it.
        shadowOf(splash).receiveResult(routed.intent, NotificationActivity.STATUS_RANKINGS, shadowOf(notification).getResultIntent());
        IntentForResult rankings = SplashTest.next(splash);
        assertEquals(MainActivity_.class.getName(), rankings.intent.getComponent().getClassName());
        assertEquals(84, rankings.requestCode);
        // The rankings screen's result names its race under "mainActivity:raceSlug". The splash
        // passes that on to the selector as "lastRaceLoaded".
        shadowOf(splash).receiveResult(rankings.intent, Activity.RESULT_OK, new Intent().putExtra("mainActivity:raceSlug", "city-marathon-2020"));
        assertEquals("city-marathon-2020", SplashTest.next(splash).intent.getStringExtra("lastRaceLoaded"));
    }

    @Test
    public void aDataOnlyMessageShowsNothing() {
        AppFirebaseMessagingService service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
        service.onMessageReceived(message(null, "{\"type\":\"live\",\"race\":\"city-marathon-2020\"}"));
        assertNull(shadowOf(notifications()).getNotification(0));
    }
}
