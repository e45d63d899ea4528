/*
 * Robolectric test of the hub's event switcher. switcher() opens it by clicking the hub's event
 * name and waits until both of the race's events are listed. The test first picks the second row
 * and returns, then checks that the hub shows Half Marathon and keeps running. Next it reopens the
 * switcher and presses change, after which the hub finishes with RESULT_OK and the race slug under
 * "activitymap:raceSlug".
 */
package com.allefen.view_live;

import static com.allefen.testing.MainLooper.until;
import static com.allefen.view_live.Live.back;
import static com.allefen.view_live.Live.hub;
import static com.allefen.view_live.Live.opened;
import static com.allefen.view_live.Live.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_live.view.ActivityMap_;
import com.allefen.view_live.view.ActivitySwitchEvent_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The hub's event opens the switcher; its answer shows another event, or closes the hub to change the race. */
@RunWith(RobolectricTestRunner.class)
public class SwitchEventTest {

    /**
     * JUnit applies the Live rule around each test.
     */
    @Rule
    public final ExternalResource live = Live.rule();

    /** Opens the switcher from the hub's event, as a user taps it, and waits for the race's events. */
    private static ActivitySwitchEvent_ switcher(ActivityMap_ hub) throws Exception {
        hub.findViewById(R.id.eventName).performClick();
        ActivitySwitchEvent_ switcher = opened(hub, ActivitySwitchEvent_.class);
        RecyclerView events = switcher.findViewById(R.id.recyclerview);
        // Both events, in this order, have to be listed before the switcher is returned to the
        // caller.
        until(() -> texts(events, R.id.text).equals("[Marathon, Half Marathon]"));
        return switcher;
    }

    @Test
    public void anotherEventIsShownAndChangingTheRaceClosesTheHub() throws Exception {
        ActivityController<ActivityMap_> shown = hub();
        ActivityMap_ hub = shown.get();
        TextView event = hub.findViewById(R.id.eventName);
        assertEquals("Marathon", event.getText().toString());

        ActivitySwitchEvent_ switcher = switcher(hub);
        ((RecyclerView) switcher.findViewById(R.id.recyclerview)).getChildAt(1).performClick();
        // Going back hands the switcher's choice to the hub, which then renames the same event
        // view.
        back(shown, switcher);
        assertEquals("Half Marathon", event.getText().toString());
        // Picking another event keeps the hub open.
        assertFalse(hub.isFinishing());

        // The switcher is reopened from the same hub, which now shows Half Marathon.
        switcher = switcher(hub);
        switcher.findViewById(R.id.change).performClick();
        back(shown, switcher);
        // change makes the hub finish, and its result carries the race slug.
        assertTrue(hub.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
        assertEquals(Live.RACE, shadowOf(hub).getResultIntent().getStringExtra("activitymap:raceSlug"));
    }
}
