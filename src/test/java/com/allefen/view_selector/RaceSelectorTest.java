/*
 * Robolectric tests of the race selector as the splash starts it: it lists races, searches them
 * and opens one or, for a single-race group, the race at once. Every step goes through the
 * Selector helpers, which wait on the main looper for loads and the search debounce. The setUp
 * must run first so that App and the API answers exist.
 */
package com.allefen.view_selector;

import static com.allefen.view_selector.Selector.launch;
import static com.allefen.view_selector.Selector.next;
import static com.allefen.view_selector.Selector.raceHome;
import static com.allefen.view_selector.Selector.rows;
import static com.allefen.view_selector.Selector.search;
import static com.allefen.view_selector.Selector.selector;
import static com.allefen.view_selector.Selector.tap;
import static com.allefen.view_selector.Selector.text;
import static com.allefen.view_selector.Selector.visibility;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.allefen.view_selector.view.ActivityRaceHome_;
import com.allefen.view_selector.view.ActivityRaceSelector_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The race selector, launched as the splash launches it, lists, searches and opens a race. */
@RunWith(RobolectricTestRunner.class)
public class RaceSelectorTest {

    @Before
    public void setUp() throws Exception {
        // Starts the API answers and makes Robolectric create App before any screen is built.
        Selector.start();
    }

    @Test
    public void listsTheGroupsRacesSearchesAndOpensOne() throws Exception {
        ActivityRaceSelector_ selector = selector();
        // Upcoming races first, oldest date first; then the finished ones under their heading.
        assertEquals(Arrays.asList("Virtual 10K", "Lake Run", "Mountain Trail", "-", "City Marathon"), rows(selector));

        // The 600 ms idle in search outlasts the 500 ms debounce, so the list is already filtered
        // when rows reads it.
        search(selector, "trail");
        assertEquals(Collections.singletonList("Mountain Trail"), rows(selector));

        // When no race matches, the empty view replaces the list rather than showing an empty
        // list.
        search(selector, "triathlon");
        assertEquals(View.VISIBLE, visibility(selector, R.id.list_empty));
        assertEquals(View.GONE, visibility(selector, R.id.races_list));

        // Closing the search clears the filter, so the empty view hides and every row is back for
        // tap to find by name.
        selector.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, visibility(selector, R.id.list_empty));
        assertEquals("City Marathon", text(raceHome(tap(selector, "City Marathon").intent), R.id.raceName));
    }

    @Test
    public void searchMatchesNameOrSlugInAnyCase() throws Exception {
        ActivityRaceSelector_ selector = selector();
        search(selector, "MARATHON");
        assertEquals(Collections.singletonList("City Marathon"), rows(selector));
        search(selector, "virtual-10");
        assertEquals(Collections.singletonList("Virtual 10K"), rows(selector));
        // "2099" is in none of the listed names, so this row is matched by a field other than its
        // name.
        search(selector, "2099");
        assertEquals(Collections.singletonList("Mountain Trail"), rows(selector));
    }

    @Test
    public void theProfilesRaceGroupIsListedAndItsOnlyRaceOpensAtOnce() throws Exception {
        // As the selector does with the group of the app profile it loads: App forwards it.
        ViewSelectorApp.getInstance().getAppComponent().updateRaceGroup("virtual");
        // The group has one race, so the selector starts the race home without a tap; next waits
        // for that start.
        Intent toHome = next(launch()).intent;
        assertEquals("virtual-10k", toHome.getStringExtra(ActivityRaceHome_.RACE_SLUG_EXTRA));
    }
}
