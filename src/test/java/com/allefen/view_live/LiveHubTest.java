/*
 * Opens the hub through Live.hub and checks that it has three tabs with the results fragment in
 * its content area. Tapping close must then finish the hub with RESULT_OK and the race slug in its
 * result intent.
 */
package com.allefen.view_live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.allefen.view_live.view.ActivityMap_;
import com.allefen.view_live.view.fragments.FragmentResultsExt_;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live race hub, as SplashActivity's showLive opens it through ViewLiveApp. */
@RunWith(RobolectricTestRunner.class)
public class LiveHubTest {

    @Rule
    public final ExternalResource live = Live.rule();

    @Test
    public void opensTheRaceHubAndAnswersWithTheRace() throws Exception {
        // Started for a result under the splash's request code, it shows the race.
        ActivityMap_ hub = Live.hub().get();
        TabLayout tabs = hub.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.tabContent) instanceof FragmentResultsExt_);

        // Close finishes the hub right away and returns the race under the activitymap:raceSlug
        // extra to the screen that started it.
        hub.findViewById(R.id.close).performClick();
        assertTrue(hub.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
        assertEquals(Live.RACE, shadowOf(hub).getResultIntent().getStringExtra("activitymap:raceSlug"));
    }
}
