package com.allefen.view_live;

import static com.allefen.testing.MainLooper.untilClockMoving;
import static com.allefen.view_live.Live.follow;
import static com.allefen.view_live.Live.followed;
import static com.allefen.view_live.Live.hub;
import static com.allefen.view_live.Live.opened;
import static com.allefen.view_live.Live.row;
import static com.allefen.view_live.Live.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.ActivityAthleteDetail_;
import com.allefen.view_live.view.ActivityMap_;
import com.allefen.view_live.view.ActivityViewImage_;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An athlete's detail opened from a row of the hub's results (of the Half Marathon, whose athletes have photos). */
@RunWith(RobolectricTestRunner.class)
public class AthleteDetailLiveTest {

    @Rule
    public final ExternalResource live = Live.rule();

    @Test
    @Config(qualifiers = "h1000dp")
    public void theDetailShowsTheAthletesSplitsAndPhotosAndItsStarUnfollows() throws Exception {
        // Following first makes the detail's star show the followed state, which the test later
        // taps to unfollow.
        follow("6");
        // Set after the rule has reset it to 0 and before the hub is created, so the hub opens on
        // the second event.
        GlobalVariables.posEvent = 1; // the event the user picked last
        ActivityMap_ hub = hub().get();
        // row waits until the list holds at least two items and row 1 is bound before it is
        // tapped.
        row(hub.findViewById(R.id.recyclerview), 1).performClick();
        ActivityAthleteDetail_ detail = opened(hub, ActivityAthleteDetail_.class);

        untilClockMoving(() -> text(detail.findViewById(R.id.athleteName), 0).equals("Rita Runner"));
        TabLayout tabs = detail.findViewById(R.id.athleteTabs);
        // The table is looked up inside the condition because it may not exist until the splits
        // arrive; four rows are needed before the fourth is read as the finish.
        untilClockMoving(() -> tabs.getTabCount() == 2 && detail.findViewById(R.id.table) != null
                && ((TableLayout) detail.findViewById(R.id.table)).getChildCount() == 4);
        TableLayout table = detail.findViewById(R.id.table);
        TableRow finish = (TableRow) table.getChildAt(3);
        assertEquals("finish", text(finish.getChildAt(0), 0));
        assertEquals("1:35:00", text(finish.getChildAt(1), 0));

        // Tab 0 holds the photos list, so it is selected before the recyclerview is looked up.
        tabs.getTabAt(0).select();
        RecyclerView photos = detail.findViewById(R.id.recyclerview);
        row(photos, 0).performClick();
        ActivityViewImage_ viewer = opened(detail, ActivityViewImage_.class);
        untilClockMoving(() -> text(viewer.findViewById(R.id.name), 0).equals("Rita Runner"));
        // Her two photos of the data, and the one PhotosTest uploads when it has run before.
        assertTrue(photos.getAdapter().getItemCount() >= 2);

        View star = detail.findViewById(R.id.following);
        // The yellow circle drawable as the background means the follow made at the start has
        // loaded; checking its resource id proves the followed state before the click.
        untilClockMoving(() -> star.getBackground() != null && shadowOf(star.getBackground()).getCreatedFromResId() == R.drawable.vl_yellow_background_circle);
        star.performClick();
        assertEquals(2, shadowOf(detail).getResultCode());
        // followed refreshes the subscription cache and prints the ids as a list, so an empty list
        // reads as [] once the unfollow is stored.
        untilClockMoving(() -> followed().equals("[]"));
    }
}
