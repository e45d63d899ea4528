package com.allefen.view_live;

import static com.allefen.testing.MainLooper.until;
import static com.allefen.view_live.Live.RACE;
import static com.allefen.view_live.Live.follow;
import static com.allefen.view_live.Live.hub;
import static com.allefen.view_live.Live.opened;
import static com.allefen.view_live.Live.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.allefen.view_live.view.ActivityInfoRace_;
import com.allefen.view_live.view.ActivityMap_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.api.CopernicoSocket;

/** The race summary opened from the hub, with the athletes at each split and the followed ones on their way. */
@RunWith(RobolectricTestRunner.class)
public class RaceSummaryTest {

    @Rule
    public final ExternalResource live = Live.rule();

    @Test
    public void theSummaryCountsTheAthletesAtEachSplitAndFollowsTheRunningOnes() throws Exception {
        // Following before the hub opens makes the summary subscribe to this athlete's live topic.
        follow("4"); // Julia Berg, running: past 21K
        ActivityMap_ hub = hub().get();
        hub.findViewById(R.id.info).performClick();
        ActivityInfoRace_ summary = opened(hub, ActivityInfoRace_.class);
        assertEquals("Race info", summary.getSupportActionBar().getTitle().toString());

        TextView total = summary.findViewById(R.id.totalParticipateAthletes);
        // The total arrives after the screen opens, so the looper is idled until it reads 4 before
        // the other fields are checked.
        until(() -> "4".contentEquals(total.getText()));
        assertEquals("3", ((TextView) summary.findViewById(R.id.metaAthletes)).getText().toString());
        // 3 athletes in metaAthletes out of a total of 4 gives 3 / 4 = 75.0%.
        assertEquals("75.0%", ((TextView) summary.findViewById(R.id.percentageMetaAthletes)).getText().toString());
        assertEquals("[start, 10k, 21k, finish]", texts((LinearLayout) summary.findViewById(R.id.linearLayoutText), R.id.text));
        // Circles with no athletes show an empty text, so only the one holding 1 shows a count.
        assertEquals("[, , 1]", texts((LinearLayout) summary.findViewById(R.id.splitsLinearLayout), R.id.blue_circle_text));

        // The followed athlete still running is followed live.
        until(() -> CopernicoSocket.publish("race/" + RACE + "/athlete/4", "4") > 0);

        // The back button finishes the summary at once, without waiting.
        summary.findViewById(R.id.back).performClick();
        assertTrue(summary.isFinishing());
    }
}
