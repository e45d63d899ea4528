/*
 * Drives tapped live-race pushes through the real screens: the splash, NotificationActivity's
 * verdict fed back to the splash, and the live hub ActivityMap_. It checks what the hub opens for
 * athlete, split, photo and link pushes. Other tests post messages straight to
 * AppFirebaseMessagingService and read the shown notification through PushTest's helpers, covering
 * a replaced notification, a data-only push and the in-app banner.
 */
package com.allefen.app_full;

import static com.allefen.testing.NextScreen.started;
import static com.allefen.view_live.Live.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.allefen.app_full.service.AppFirebaseMessagingService;
import com.allefen.app_full.view.SplashActivity;
import com.allefen.testing.MainLooper;
import com.allefen.view_commons.view.NotificationActivity;
import com.allefen.view_live.Live;
import com.allefen.view_live.R;
import com.allefen.view_live.view.ActivityAthleteDetail_;
import com.allefen.view_live.view.ActivityMap_;
import com.allefen.view_live.view.ActivitySplitDetail_;
import com.allefen.view_live.view.ActivityUrlOpener;
import com.allefen.view_live.view.ActivityViewImage_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push for a live race opens, over the live hub, what it points at. */
@RunWith(RobolectricTestRunner.class)
public class LivePushTest {

    @Rule
    public final ExternalResource live = Live.rule();

    /**
     * The hub as a tapped push opens it: the splash hands the push to NotificationActivity, whose
     * verdict for the live race is STATUS_LIVE; the splash then opens live.
     */
    private static ActivityMap_ hubFromPush(String content) throws Exception {
        // Builds the tap by hand, with the "notification" action and the push's JSON in "content".
        return hubFromPush(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .setAction("notification").putExtra("content", content));
    }

    private static ActivityMap_ hubFromPush(Intent tap) throws Exception {
        // setup() takes the splash through its start-up lifecycle, so the routing intent has been
        // issued by the time it is read.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        Intent routed = started(splash, NotificationActivity.class);
        NotificationActivity verdict = Robolectric.buildActivity(NotificationActivity.class, routed).setup().get();
        // The verdict may come only after posted work runs, so the main looper is run until the
        // activity finishes and its result code is set.
        MainLooper.until(verdict::isFinishing);
        assertEquals(NotificationActivity.STATUS_LIVE, shadowOf(verdict).getResultCode());
        // Robolectric does not relay a finished activity's result to its caller. The result is
        // therefore delivered to the splash by hand, with the same request intent.
        shadowOf(splash).receiveResult(routed, NotificationActivity.STATUS_LIVE, shadowOf(verdict).getResultIntent());
        // Waits until the splash has queued its next start, the hub, before opened() reads it.
        MainLooper.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return opened(splash, ActivityMap_.class);
    }

    @Test
    public void aPushOpensItsAthleteSplitOrPhotoOverTheHub() throws Exception {
        // Each push goes through a fresh splash and hub. The detail screen receives the push's id
        // under its own extra name; for example, athlete "12" arrives as userId.
        Intent athlete = started(hubFromPush("{\"type\":\"athlete\",\"race\":\"lake-run\",\"athlete\":\"12\"}"), ActivityAthleteDetail_.class);
        assertEquals("12", athlete.getStringExtra("userId"));

        Intent split = started(hubFromPush("{\"type\":\"split\",\"race\":\"lake-run\",\"event\":\"Lake 20K\",\"split\":\"10K\"}"), ActivitySplitDetail_.class);
        assertEquals("10K", split.getStringExtra("splitId"));

        Intent photo = started(hubFromPush("{\"type\":\"photo\",\"race\":\"lake-run\",\"photo\":\"p2\"}"), ActivityViewImage_.class);
        assertEquals("p2", photo.getStringExtra("photo"));
    }

    @Test
    public void ofTwoPushesBeforeATapTheNotificationShownOpensTheLatest() throws Exception {
        AppFirebaseMessagingService service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
        // Two messages arrive before any tap. The notification read back under id 0 carries the
        // split push, so the later message replaced the earlier one.
        service.onMessageReceived(PushTest.message("Nora", "{\"type\":\"athlete\",\"race\":\"lake-run\",\"athlete\":\"11\"}"));
        service.onMessageReceived(PushTest.message("10K", "{\"type\":\"split\",\"race\":\"lake-run\",\"event\":\"Lake 20K\",\"split\":\"10K\"}"));
        Intent tap = shadowOf(shadowOf(PushTest.notifications()).getNotification(0).contentIntent).getSavedIntent();
        assertEquals("10K", started(hubFromPush(tap), ActivitySplitDetail_.class).getStringExtra("splitId"));
    }

    @Test
    public void aDataOnlyPushWhileTheHubShowsShowsNothing() throws Exception {
        ActivityMap_ hub = hubFromPush("{\"type\":\"live\",\"race\":\"lake-run\"}");
        AppFirebaseMessagingService service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
        // A null title makes the message data-only, so neither the hub's banner nor a system
        // notification may appear.
        service.onMessageReceived(PushTest.message(null, "{\"type\":\"link\",\"race\":\"lake-run\",\"url\":\"https://example.com/news\"}"));
        MainLooper.until(() -> true);
        assertNull(hub.findViewById(R.id.button_notification));
        assertNull(shadowOf(PushTest.notifications()).getNotification(0));
    }

    @Test
    public void aLinkPushWhileTheHubShowsOpensFromItsBanner() throws Exception {
        ActivityMap_ hub = hubFromPush("{\"type\":\"live\",\"race\":\"lake-run\"}");
        AppFirebaseMessagingService service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
        service.onMessageReceived(PushTest.message("News", "{\"type\":\"link\",\"race\":\"lake-run\",\"url\":\"https://example.com/news\"}"));
        // While the hub is showing, a titled push surfaces as the hub's banner; the looper runs
        // until that view appears.
        MainLooper.until(() -> hub.findViewById(R.id.button_notification) != null);

        // The banner's tap opens the hub again, which opens the link.
        hub.findViewById(R.id.button_notification).performClick();
        // The click opens a second hub, which in turn opens ActivityUrlOpener; that screen then
        // starts a view of the URL.
        ActivityUrlOpener link = opened(opened(hub, ActivityMap_.class), ActivityUrlOpener.class);
        assertEquals("https://example.com/news", shadowOf(link).getNextStartedActivity().getDataString());
        // The banner's Picasso lets go of its network receiver once collected: while this app runs.
        MainLooper.until(() -> {
            // Collection and finalization are forced on every pass because the receiver goes away
            // only when the banner's Picasso instance is collected. The loop ends once no
            // registered receiver's class is in Picasso's package.
            System.gc();
            System.runFinalization();
            return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                    .noneMatch(r -> r.getBroadcastReceiver().getClass().getName().startsWith("com.squareup.picasso"));
        });
    }
}
