/*
 * Robolectric tests of the hub's results list, with its filter screen, and of its trophies tab,
 * driven through the Live helpers. The results test reads the first two rows, opens the filter
 * screen, answers its two pickers with pick(1), applies the filter and goes back to the hub. It
 * then waits for a title ending in "Women" and a two-row list. The trophies test selects the
 * second tab, waits for its list to exist and changes the trophy filter from Overall to Women.
 * place and trophy both join a row's position text and name text with one space.
 */
package com.allefen.view_live;

import static com.allefen.testing.MainLooper.untilClockMoving;
import static com.allefen.view_live.Live.back;
import static com.allefen.view_live.Live.hub;
import static com.allefen.view_live.Live.opened;
import static com.allefen.view_live.Live.pick;
import static com.allefen.view_live.Live.row;
import static com.allefen.view_live.Live.text;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_live.view.ActivityMap_;
import com.allefen.view_live.view.ActivityResultsFilter_;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The hub's results (with their filter) and trophies tabs. */
@RunWith(RobolectricTestRunner.class)
public class ResultsAndTrophiesTest {

    /**
     * JUnit applies this rule around each test, so every hub() call below runs with it in place.
     */
    @Rule
    public final ExternalResource live = Live.rule();

    @Test
    public void theResultsShowTheLeadersAndTheFilterNarrowsThemToWomen() throws Exception {
        ActivityController<ActivityMap_> hub = hub();
        RecyclerView results = hub.get().findViewById(R.id.recyclerview);
        // A row reads as its position and then its name, so "1" and "Anna Lopez" give "1 Anna
        // Lopez".
        assertEquals("1 Anna Lopez", place(results, 0));
        assertEquals("2 Ben Carter", place(results, 1));

        hub.get().findViewById(R.id.filter).performClick();
        ActivityResultsFilter_ filter = opened(hub.get(), ActivityResultsFilter_.class);
        // The picker is clicked only after the filter screen shows it.
        untilClockMoving(() -> filter.findViewById(R.id.filter_picker).isShown());
        filter.findViewById(R.id.filter_picker).performClick();
        pick(1);
        filter.findViewById(R.id.type_picker).performClick();
        pick(1);
        filter.findViewById(R.id.apply).performClick();
        // Leaving the filter screen for the hub is what lets the hub take in the chosen filter.
        back(hub, filter);

        // The title and the row count are awaited together, because each may update at a different
        // moment. In the filtered list the second row's place reads "-", not "2".
        untilClockMoving(() -> text(hub.get().findViewById(R.id.title), 0).endsWith("Women") && results.getAdapter().getItemCount() == 2);
        assertEquals("1 Anna Lopez", place(results, 0));
        assertEquals("- Julia Berg", place(results, 1));
    }

    @Test
    public void theTrophiesTabListsTheEventsTrophyPlaces() throws Exception {
        ActivityMap_ hub = hub().get();
        ((TabLayout) hub.findViewById(R.id.tabs)).getTabAt(1).select();
        // The trophies list exists only once the tab is selected, so it is looked up after this
        // wait rather than before.
        untilClockMoving(() -> hub.findViewById(R.id.trophies_list) != null);
        RecyclerView trophies = hub.findViewById(R.id.trophies_list);
        assertEquals("Overall", text(hub.findViewById(R.id.trophy_filter), 0));
        assertEquals("1 Anna Lopez", trophy(trophies, 0));
        assertEquals("2 Ben Carter", trophy(trophies, 1));

        hub.findViewById(R.id.trophy_filter).performClick();
        pick(1);
        // The wait ends when the second row has no trophy_athlete_name view, which shows the list
        // was rebuilt for Women. Only the first place is checked after that.
        untilClockMoving(() -> text(hub.findViewById(R.id.trophy_filter), 0).equals("Women") && row(trophies, 1).findViewById(R.id.trophy_athlete_name) == null);
        assertEquals("1 Anna Lopez", trophy(trophies, 0));
    }

    /** The place and name that a row of the results shows. */
    private static String place(RecyclerView results, int position) throws Exception {
        // The row is looked up once for each field, both times at the same position.
        return text(row(results, position), R.id.position) + " " + text(row(results, position), R.id.athlete_name);
    }

    /** The place and name that a row of the trophy shows. */
    private static String trophy(RecyclerView trophies, int position) throws Exception {
        return text(row(trophies, position), R.id.trophy_position) + " " + text(row(trophies, position), R.id.trophy_athlete_name);
    }
}
