package com.allefen.view_live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.allefen.app_full.App;
import com.allefen.view_live.view.ActivityMap_;
import com.allefen.view_live.view.fragments.FragmentResultsExt_;
import com.google.android.material.tabs.TabLayout;

import com.allefen.testing.MainLooper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;


import stubs.api.ApiStandIn;

/** J18: the live race hub, as SplashActivity's showLive opens it through ViewLiveApp. */
@RunWith(RobolectricTestRunner.class)
public class LiveHubTest {

    private static final String RACE = "city-marathon-2020";
    /** SplashActivity's request code for live. */
    private static final int REQUEST_CODE_LIVE = 2571;

    @Before
    public void setUp() throws Exception {
        ApiStandIn.start();
    }

    @Test
    public void j18OpensTheRaceHubAndAnswersWithTheRace() throws Exception {
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        ((App) RuntimeEnvironment.getApplication()).getViewLiveApp().launchRace(splash, RACE, REQUEST_CODE_LIVE, null);
        IntentForResult started = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(REQUEST_CODE_LIVE, started.requestCode);
        assertEquals(ActivityMap_.class.getName(), started.intent.getComponent().getClassName());

        ActivityMap_ hub = Robolectric.buildActivity(ActivityMap_.class, started.intent).setup().get();
        TextView raceName = hub.findViewById(R.id.raceName);
        until(() -> "City Marathon".contentEquals(raceName.getText()));
        TabLayout tabs = hub.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.tabContent) instanceof FragmentResultsExt_);

        hub.findViewById(R.id.close).performClick();
        assertTrue(hub.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
        assertEquals(RACE, shadowOf(hub).getResultIntent().getStringExtra("activitymap:raceSlug"));
    }

    /** Lets the main looper run until the condition holds; HTTP answers come on other threads. */
    private static void until(MainLooper.Condition condition) throws Exception {
        MainLooper.untilClockMoving(condition);
    }
}
