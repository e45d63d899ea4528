package com.allefen.app_full;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.allefen.app_full.service.AppFirebaseMessagingService;
import com.allefen.app_full.view.SplashActivity;
import com.allefen.testing.MainLooper;
import com.allefen.view_commons.view.NotificationActivity;
import com.allefen.view_live.R;
import com.allefen.view_live.view.ActivityAthleteDetail_;
import com.allefen.view_live.view.ActivityMap_;
import com.allefen.view_live.view.ActivitySplitDetail_;
import com.allefen.view_live.view.ActivityUrlOpener;
import com.allefen.view_live.view.ActivityViewImage_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubs.api.ApiStandIn;

/** J06/J30: a push for a live race opens, over the live hub, what it points at. */
@RunWith(RobolectricTestRunner.class)
public class LivePushTest {

    @Before
    public void setUp() throws Exception {
        ApiStandIn.start();
    }

    /**
     * The hub as a tapped push opens it: the splash hands the push to NotificationActivity, whose
     * verdict for a race still live (the stand-in's race has ended) is STATUS_LIVE with the push's
     * own intent; the splash then opens live. Pause it when done: a hub on screen takes the pushes.
     */
    private static ActivityController<ActivityMap_> hubFromPush(String content) throws Exception {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .setAction("notification").putExtra("content", content);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        IntentForResult routed = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(NotificationActivity.class.getName(), routed.intent.getComponent().getClassName());
        shadowOf(splash).receiveResult(routed.intent, NotificationActivity.STATUS_LIVE, routed.intent);
        MainLooper.until(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        Intent live = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(ActivityMap_.class.getName(), live.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityMap_.class, live).setup();
    }

    @Test
    public void aPushOpensItsAthleteSplitOrPhotoOverTheHub() throws Exception {
        Intent athlete = shadowOf(hubFromPush("{\"type\":\"athlete\",\"race\":\"city-marathon-2020\",\"athlete\":\"2\"}").pause().get()).getNextStartedActivity();
        assertEquals(ActivityAthleteDetail_.class.getName(), athlete.getComponent().getClassName());
        assertEquals("2", athlete.getStringExtra("userId"));

        Intent split = shadowOf(hubFromPush("{\"type\":\"split\",\"race\":\"city-marathon-2020\",\"event\":\"Marathon\",\"split\":\"21K\"}").pause().get()).getNextStartedActivity();
        assertEquals(ActivitySplitDetail_.class.getName(), split.getComponent().getClassName());
        assertEquals("21K", split.getStringExtra("splitId"));

        Intent photo = shadowOf(hubFromPush("{\"type\":\"photo\",\"race\":\"city-marathon-2020\",\"photo\":\"p2\"}").pause().get()).getNextStartedActivity();
        assertEquals(ActivityViewImage_.class.getName(), photo.getComponent().getClassName());
        assertEquals("p2", photo.getStringExtra("photo"));
    }

    @Test
    public void aLinkPushWhileTheHubShowsOpensFromItsBanner() throws Exception {
        ActivityController<ActivityMap_> shown = hubFromPush("{\"type\":\"live\",\"race\":\"city-marathon-2020\"}");
        ActivityMap_ hub = shown.get();
        AppFirebaseMessagingService service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
        service.onMessageReceived(PushTest.message("News", "{\"type\":\"link\",\"race\":\"city-marathon-2020\",\"url\":\"https://example.com/news\"}"));
        MainLooper.until(() -> hub.findViewById(R.id.button_notification) != null);

        hub.findViewById(R.id.button_notification).performClick();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ActivityMap_> again = Robolectric.buildActivity(ActivityMap_.class, tapped).setup();
        Intent opener = shadowOf(again.get()).getNextStartedActivity();
        assertEquals(ActivityUrlOpener.class.getName(), opener.getComponent().getClassName());
        ActivityUrlOpener link = Robolectric.buildActivity(ActivityUrlOpener.class, opener).setup().get();
        assertEquals("https://example.com/news", shadowOf(link).getNextStartedActivity().getDataString());
        again.pause();
        shown.pause();
        // The banner's Picasso lets go of its network receiver once collected: while this app runs.
        MainLooper.until(() -> {
            System.gc();
            System.runFinalization();
            return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                    .noneMatch(r -> r.getBroadcastReceiver().getClass().getName().startsWith("com.squareup.picasso"));
        });
    }
}
