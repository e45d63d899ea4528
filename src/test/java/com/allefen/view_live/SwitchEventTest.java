package com.allefen.view_live;

import static com.allefen.testing.MainLooper.until;
import static com.allefen.testing.NextScreen.opened;
import static com.allefen.view_live.Hub.texts;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** J30: the hub's event opens the switcher; its answer shows another event, or closes the hub to change the race. */
@RunWith(RobolectricTestRunner.class)
public class SwitchEventTest {

    @Rule
    public final ExternalResource live = Hub.live();

    /** Opens the switcher from the hub's event, as a user taps it, and waits for the race's events. */
    private static ActivitySwitchEvent_ switcher(ActivityMap_ hub) throws Exception {
        hub.findViewById(R.id.eventName).performClick();
        ActivitySwitchEvent_ switcher = opened(hub, ActivitySwitchEvent_.class);
        RecyclerView events = switcher.findViewById(R.id.recyclerview);
        until(() -> texts(events, R.id.text).equals("[Marathon, Half Marathon]"));
        return switcher;
    }

    /** Hands the switcher's answer back to the hub, as Android does when it closes. */
    private static void answer(ActivityMap_ hub, ActivitySwitchEvent_ switcher) {
        assertTrue(switcher.isFinishing());
        IntentForResult request = shadowOf(hub).getNextStartedActivityForResult();
        shadowOf(hub).receiveResult(request.intent, shadowOf(switcher).getResultCode(), shadowOf(switcher).getResultIntent());
    }

    @Test
    public void j30AnotherEventIsShownAndChangingTheRaceClosesTheHub() throws Exception {
        ActivityMap_ hub = Hub.open();
        TextView event = hub.findViewById(R.id.eventName);
        assertEquals("Marathon", event.getText().toString());

        ActivitySwitchEvent_ switcher = switcher(hub);
        ((RecyclerView) switcher.findViewById(R.id.recyclerview)).getChildAt(1).performClick();
        answer(hub, switcher);
        assertEquals("Half Marathon", event.getText().toString());
        assertFalse(hub.isFinishing());

        switcher = switcher(hub);
        switcher.findViewById(R.id.change).performClick();
        answer(hub, switcher);
        assertTrue(hub.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
        assertEquals(Hub.RACE, shadowOf(hub).getResultIntent().getStringExtra("activitymap:raceSlug"));
    }
}
