package com.allefen.view_live;

import static com.allefen.testing.MainLooper.untilClockMoving;
import static com.allefen.view_live.Live.follow;
import static com.allefen.view_live.Live.followed;
import static com.allefen.view_live.Live.hub;
import static com.allefen.view_live.Live.opened;
import static com.allefen.view_live.Live.row;
import static com.allefen.view_live.Live.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.allefen.view_live.view.ActivityAthleteDetail_;
import com.allefen.view_live.view.ActivityMap_;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J24: an athlete's detail opened from a row of the hub's results. */
@RunWith(RobolectricTestRunner.class)
public class AthleteDetailLiveTest {

    @Rule
    public final ExternalResource live = Live.rule();

    @Test
    public void j24TheDetailShowsTheAthletesSplitsAndItsStarUnfollows() throws Exception {
        follow("2");
        ActivityMap_ hub = hub().get();
        row(hub.findViewById(R.id.recyclerview), 0).performClick();
        ActivityAthleteDetail_ detail = opened(hub, ActivityAthleteDetail_.class);

        untilClockMoving(() -> text(detail.findViewById(R.id.athleteName), 0).equals("Anna Lopez"));
        TabLayout tabs = detail.findViewById(R.id.athleteTabs);
        untilClockMoving(() -> tabs.getTabCount() == 2 && detail.findViewById(R.id.table) != null
                && ((TableLayout) detail.findViewById(R.id.table)).getChildCount() == 5);
        TableLayout table = detail.findViewById(R.id.table);
        TableRow finish = (TableRow) table.getChildAt(4);
        assertEquals("finish", text(finish.getChildAt(0), 0));
        assertEquals("2:30:00", text(finish.getChildAt(1), 0));

        View star = detail.findViewById(R.id.following);
        untilClockMoving(() -> star.getBackground() != null && shadowOf(star.getBackground()).getCreatedFromResId() == R.drawable.vl_yellow_background_circle);
        star.performClick();
        assertEquals(2, shadowOf(detail).getResultCode());
        untilClockMoving(() -> followed().equals("[]"));
    }
}
