/*
 * Exercises the athlete search opened from the rankings screen: finding an athlete by text,
 * following them through a screen answered for result, opening their detail, and switching to
 * clubs to open one club's ranking. rankings() and until() come from RankingsMainTest. found()
 * waits for the unfiltered list of seven athletes before any text is typed, and following() checks
 * a follow through the athlete service rather than the UI. Typed filters are awaited with
 * inRealTime, while data loads use until.
 */
package com.allefen.view_rankings;

import static com.allefen.testing.MainLooper.inRealTime;
import static com.allefen.testing.NextScreen.opened;
import static com.allefen.testing.NextScreen.started;
import static com.allefen.view_rankings.Rankings.text;
import static com.allefen.view_rankings.RankingsMainTest.rankings;
import static com.allefen.view_rankings.RankingsMainTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.testing.Answer;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_rankings.adapter.SearchClubsAdapter;
import com.allefen.view_rankings.view.AthleteDetailActivity_;
import com.allefen.view_rankings.view.ClubsActivity_;
import com.allefen.view_rankings.view.MainActivity_;
import com.allefen.view_rankings.view.SearchAndFollowActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.api.ApiStandIn;

/** Searching and following the race's athletes and clubs, a club's ranking. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndClubsTest {

    @Before
    public void setUp() throws Exception {
        // Needed here as in RankingsMainTest, because both tests load the race's athletes and
        // clubs.
        ApiStandIn.start();
    }

    /** The search, once it lists every athlete of the race's two events. */
    static RecyclerView found(SearchAndFollowActivity_ search) throws Exception {
        RecyclerView found = search.findViewById(R.id.listviewFollow);
        // Seven is every athlete of the race's two events; waiting for the full count means typing
        // starts from the complete list rather than a partial load.
        until(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 7);
        return found;
    }

    static boolean following(String dorsal) throws Exception {
        // Answer collects the service's asynchronous callback; await blocks until it arrives and
        // returns the same Answer, which is why followed.value can be read after it.
        Answer<AthleteFollowedResponse> followed = new Answer<>();
        // Asks the athlete service from the factory's last instance for the race's followed
        // athletes, independent of what the list shows.
        CSServiceFactory.getLastInstance().provideAthleteService().getAthletesFollowed("city-marathon-2020", followed);
        // A null value counts as not following; the comparison is dorsal.equals(...) so a null
        // dorsal in the data gives false instead of throwing.
        return followed.await().value != null
                && followed.value.getData().stream().anyMatch(athlete -> dorsal.equals(athlete.getDorsal()));
    }

    @Test
    public void findsAndFollowsAnAthleteOfTheRace() throws Exception {
        MainActivity_ main = rankings("city-marathon-2020");
        main.findViewById(R.id.textViewSearch).performClick();
        SearchAndFollowActivity_ search = opened(main, SearchAndFollowActivity_.class);
        RecyclerView found = found(search);

        ((EditText) search.findViewById(R.id.searchText)).setText("carter");
        // Both counts are checked: the adapter count shows the filter has been applied, and the
        // child count shows the row is laid out for getChildAt(0) to read.
        inRealTime(() -> found.getAdapter().getItemCount() == 1 && found.getChildCount() == 1);
        assertEquals("Ben Carter", text(found.getChildAt(0), R.id.athlete_name));
        assertEquals("Road Runners", text(found.getChildAt(0), R.id.athlete_club));
        // Following in this race asks for a lead first; once that screen passes, the athlete is followed.
        found.getChildAt(0).findViewById(R.id.follow).performClick();
        // The lead screen is started for result; feeding RESULT_OK with no data to that request is
        // what lets the follow go through.
        shadowOf(search).receiveResult(started(search, ActivityActionBinding_.class), Activity.RESULT_OK, null);
        // The follow is saved asynchronously, so the service is polled until dorsal 2, Ben
        // Carter's, appears.
        until(() -> following("2"));

        // A click on the row itself, not on its follow button, opens the athlete's detail.
        found.getChildAt(0).performClick();
        Intent detail = started(search, AthleteDetailActivity_.class);
        assertEquals("2", detail.getStringExtra("dorsal"));
        // Ben Carter ran event 1011, the same event as the podium in RankingsMainTest.
        assertEquals("1011", detail.getStringExtra("event"));
    }

    @Test
    public void ranksTheAthletesOfAClub() throws Exception {
        // The search is built straight from its generated intent builder with only the race slug,
        // skipping the rankings screen.
        SearchAndFollowActivity_ search = Robolectric.buildActivity(SearchAndFollowActivity_.class, SearchAndFollowActivity_
                .intent(RuntimeEnvironment.getApplication()).raceSlug("city-marathon-2020").get()).setup().get();
        RecyclerView found = found(search);
        ((ViewGroup) search.findViewById(R.id.switchButton)).getChildAt(1).performClick();
        ((EditText) search.findViewById(R.id.searchText)).setText("harriers");
        // The club in each event, the one with more athletes first.
        inRealTime(() -> found.getAdapter() instanceof SearchClubsAdapter && found.getChildCount() == 2);
        // In club mode the first row, the club with more athletes, shows its athlete count where
        // an athlete row shows the club.
        assertEquals("2 athletes", text(found.getChildAt(0), R.id.athlete_club));

        found.getChildAt(0).performClick();
        ClubsActivity_ club = opened(search, ClubsActivity_.class);
        RecyclerView ranked = club.findViewById(R.id.clubsList);
        // The club ranking loads asynchronously; two laid-out rows match the count in its header.
        until(() -> ranked.getChildCount() == 2);
        assertEquals("Harriers Norte", text(club, R.id.textViewSelection));
        assertEquals("2 athletes", text(club, R.id.athletesCount));
        // Rows are in ranking order: Ana Lopez first, then the athlete whose official time is
        // 03:05:40.
        assertEquals("Ana Lopez", text(ranked.getChildAt(0), R.id.name));
        assertEquals("Official: 03:05:40", text(ranked.getChildAt(1), R.id.textViewOfficialTime));

        ranked.getChildAt(1).performClick();
        // The second row belongs to dorsal 3, so that is the detail it opens.
        assertEquals("3", started(club, AthleteDetailActivity_.class).getStringExtra("dorsal"));
    }
}
