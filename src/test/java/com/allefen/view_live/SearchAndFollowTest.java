/*
 * A single Robolectric test walks the search-and-follow screen opened from the hub: the first
 * list, a search for "lop", a follow, a search with no match, a search for "anna", an unfollow and
 * the close. A follow first starts the action binding screen, and the test hands RESULT_OK back to
 * the search screen itself so the follow goes ahead. followed() is checked after each change
 * ("[2]" after the follow, "[]" after the unfollow). Closing has to start the hub with
 * FLAG_ACTIVITY_CLEAR_TASK.
 */
package com.allefen.view_live;

import static com.allefen.testing.MainLooper.inRealTime;
import static com.allefen.testing.MainLooper.until;
import static com.allefen.testing.NextScreen.started;
import static com.allefen.view_live.Live.followed;
import static com.allefen.view_live.Live.hub;
import static com.allefen.view_live.Live.opened;
import static com.allefen.view_live.Live.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_live.view.ActivityMap_;
import com.allefen.view_live.view.ActivitySearchAndFollowAthletes_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search and follow athletes, opened from the hub. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndFollowTest {

    @Rule
    public final ExternalResource live = Live.rule();

    @Test
    public void searchesOwnWordsFollowsUnfollowsAndFindsNoMatch() throws Exception {
        ActivityMap_ hub = hub().get();
        hub.findViewById(R.id.search).performClick();
        ActivitySearchAndFollowAthletes_ search = opened(hub, ActivitySearchAndFollowAthletes_.class);
        RecyclerView list = search.findViewById(R.id.listviewFollow);
        EditText searchText = search.findViewById(R.id.searchText);
        // Before any text is typed, the list holds Ben Carter alone.
        until(() -> texts(list, R.id.athlete_name).equals("[Ben Carter]"));

        searchText.setText("lop");
        // texts joins the name and follow label of each row into one list string, so a single
        // matching row reads "[Anna Lopez, Follow]".
        inRealTime(() -> texts(list, R.id.athlete_name, R.id.follow_text).equals("[Anna Lopez, Follow]"));
        list.getChildAt(0).findViewById(R.id.follow_layout).performClick();
        // The race asks for a lead before a follow (the gate is ActionBindingTest's); it lets this one through.
        shadowOf(search).receiveResult(started(search, ActivityActionBinding_.class), Activity.RESULT_OK, null);
        // The follow is confirmed through followed() before the row's label is checked.
        until(() -> followed().equals("[2]"));
        assertEquals("[Anna Lopez, Following]", texts(list, R.id.athlete_name, R.id.follow_text));

        searchText.setText("zzz");
        // "zzz" matches nobody, so the empty view shows and the adapter holds zero rows.
        inRealTime(() -> search.findViewById(R.id.list_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());

        searchText.setText("anna");
        // The follow outlives a change of search text, so Anna shows Following again, and a second
        // click on the same row unfollows her.
        inRealTime(() -> texts(list, R.id.athlete_name, R.id.follow_text).equals("[Anna Lopez, Following]"));
        list.getChildAt(0).findViewById(R.id.follow_layout).performClick();
        until(() -> followed().equals("[]"));

        search.findViewById(R.id.close).performClick();
        Intent back = started(search, ActivityMap_.class);
        // The flag test is a bitwise AND that is nonzero only when CLEAR_TASK is set.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
