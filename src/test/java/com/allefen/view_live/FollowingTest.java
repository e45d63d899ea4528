/*
 * Follows an athlete and opens the hub, then uses the following count to open the following screen
 * and checks its rows. A second follow plus a socket message for the first athlete should reload
 * the list. It then checks what a row click and the add button start, and unfollows from the lower
 * list. Live.rule() wraps every test, and the Live helpers follow, hub, opened and texts drive the
 * screens.
 */
package com.allefen.view_live;

import static com.allefen.testing.MainLooper.until;
import static com.allefen.testing.NextScreen.started;
import static com.allefen.view_live.Live.RACE;
import static com.allefen.view_live.Live.follow;
import static com.allefen.view_live.Live.hub;
import static com.allefen.view_live.Live.opened;
import static com.allefen.view_live.Live.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_live.view.ActivityAthleteDetail_;
import com.allefen.view_live.view.ActivityFollowing_;
import com.allefen.view_live.view.ActivityMap_;
import com.allefen.view_live.view.ActivitySearchAndFollowAthletes_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.api.CopernicoSocket;

/** The hub's following count opens the followed athletes, kept live over the socket. */
@RunWith(RobolectricTestRunner.class)
public class FollowingTest {

    @Rule
    public final ExternalResource live = Live.rule();

    /**
     * A 1000dp-tall screen gives the RecyclerViews height to lay out the rows the test reads by
     * index.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void theFollowingCountOpensTheFollowedAthletesKeptLive() throws Exception {
        // Followed before the hub opens, so the count starts at 1.
        follow("4");
        ActivityMap_ hub = hub().get();
        TextView count = hub.findViewById(R.id.followingNumber);
        // The count is filled in the background, so the test polls for it.
        until(() -> "Following: 1".contentEquals(count.getText()));

        count.performClick();
        ActivityFollowing_ following = opened(hub, ActivityFollowing_.class);
        RecyclerView rows = following.findViewById(R.id.live_following_recyclerview);
        // texts reads the title and name views across the rows: a section title with its count,
        // then one row for each athlete.
        until(() -> texts(rows, R.id.following_title, R.id.athlete_name).equals("[Marathon (1), Julia Berg]"));

        // Followed elsewhere: a push on the socket for a followed athlete reloads the list.
        follow("2");
        // The publish is retried until it reports more than zero, since the screen may not be
        // listening on that topic yet.
        until(() -> CopernicoSocket.publish("race/" + RACE + "/athlete/4", "4") > 0);
        // The reload brings the second follow in.
        until(() -> texts(rows, R.id.following_title, R.id.athlete_name).equals("[Marathon (2), Julia Berg, Anna Lopez]"));
        // After the reload there is still one item decoration, so reloading does not stack
        // decorations.
        assertEquals(1, rows.getItemDecorationCount());

        // Child 0 is the section title, so child 1 is the first athlete row.
        rows.getChildAt(1).performClick();
        Intent detail = started(following, ActivityAthleteDetail_.class);
        assertEquals("4", detail.getStringExtra("userId"));
        // The detail gets the athlete id and the section's event name.
        assertEquals("Marathon", detail.getStringExtra("forceEvent"));

        following.findViewById(R.id.add).performClick();
        // The search screen is started with finishActivity true.
        assertTrue(started(following, ActivitySearchAndFollowAthletes_.class).getBooleanExtra("finishActivity", false));

        // Unfollowing from the list below shows its follow label again.
        RecyclerView toUnfollow = following.findViewById(R.id.recyclerFollowing);
        // The lower list fills in the background.
        until(() -> toUnfollow.getChildCount() > 0);
        View julia = toUnfollow.getChildAt(0);
        // While the athlete is followed the label is hidden; clicking follow unfollows and shows
        // "Follow" again.
        assertEquals(View.GONE, julia.findViewById(R.id.follow_text).getVisibility());
        julia.findViewById(R.id.follow).performClick();
        assertEquals(View.VISIBLE, julia.findViewById(R.id.follow_text).getVisibility());
        assertEquals("Follow", ((TextView) julia.findViewById(R.id.follow_text)).getText().toString());
    }
}
