/*
 * Robolectric tests of the rankings main screen's statistics and comparator tabs and its event
 * switch, plus the statistics and switch screens opened directly. statistics() launches the main
 * screen from a plain activity and opens its statistics tab. The comparator test follows three
 * bibs through the athlete service before opening the rankings. It then compares them across
 * splits, unfollows one and checks the add button. The cold-cache test opens four screens at once
 * on other events and waits for all of them together. It then loads another event's ranking and
 * checks the charts' selection lists are asked for again.
 */
package com.allefen.view_rankings;

import static com.allefen.testing.NextScreen.opened;
import static com.allefen.testing.NextScreen.started;
import static com.allefen.view_rankings.Rankings.text;
import static com.allefen.view_rankings.RankingsMainTest.rankings;
import static com.allefen.view_rankings.RankingsMainTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.app_full.App;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.Club;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.testing.Answer;
import com.allefen.view_rankings.view.ActivityStatsAverages_;
import com.allefen.view_rankings.view.ActivityStatsIntervals_;
import com.allefen.view_rankings.view.ActivityStatsParticipants_;
import com.allefen.view_rankings.view.ActivitySwitchEvent_;
import com.allefen.view_rankings.view.ClubsActivity_;
import com.allefen.view_rankings.view.MainActivity_;
import com.allefen.view_rankings.view.SearchAndFollowActivity_;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.api.ApiStandIn;

/** The tabs and choices of the rankings main screen: statistics, comparator, switch event. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Before
    public void setUp() throws Exception {
        // Started before every test, ahead of any screen the test builds.
        ApiStandIn.start();
    }

    /** The statistics tab of the race's rankings, opened as soon as its tabs show. */
    static MainActivity_ statistics(String race) throws Exception {
        // A bare Activity launches the rankings, and the main screen is built from the intent it
        // started.
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        ((App) RuntimeEnvironment.getApplication()).getViewRankingsApp().launchMainView(splash, race, false, 84);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The statistics tab can be clicked only once the tab bar is visible.
        until(() -> main.findViewById(R.id.tab).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tab_statistics).performClick();
        until(() -> main.findViewById(R.id.viewParticipants) != null);
        return main;
    }

    @Test
    public void showsTheEventStatisticsInTheirCharts() throws Exception {
        MainActivity_ main = statistics("city-marathon-2020");

        // Participation by club: none, Harriers Norte, Road Runners; each row after a separator.
        main.findViewById(R.id.viewParticipants).performClick();
        ActivityStatsParticipants_ participants = opened(main, ActivityStatsParticipants_.class);
        LinearLayout shares = participants.findViewById(R.id.linearLayoutData);
        // Six children means three rows, each after a separator: none at 1, Harriers Norte at 3
        // and Road Runners at 5. So child 3 is Harriers Norte with 2 participants.
        until(() -> shares.getChildCount() == 6);
        assertEquals("Club", text(participants, R.id.textViewSelection));
        assertEquals("Harriers Norte", text(shares.getChildAt(3), R.id.textViewCaption));
        assertEquals("2", text(shares.getChildAt(3), R.id.textViewQuantity));

        // Clubs' average times, the largest first, with their finishers; a club opens its ranking.
        main.findViewById(R.id.viewAverages).performClick();
        ActivityStatsAverages_ averages = opened(main, ActivityStatsAverages_.class);
        RecyclerView bars = averages.findViewById(R.id.recyclerViewData);
        // Two bars, Harriers Norte first and Road Runners second at 02:41:05.
        until(() -> bars.getVisibility() == View.VISIBLE && bars.getChildCount() == 2);
        assertEquals("Road Runners", text(bars.getChildAt(1), R.id.textViewCaption));
        assertEquals("02:41:05", text(bars.getChildAt(1), R.id.textViewTime));
        assertEquals("2", text(bars.getChildAt(0), R.id.textViewParticipants));
        bars.getChildAt(0).performClick();
        // The typed getSerializableExtra reads the Club that the clicked bar passed on.
        assertEquals("Harriers Norte", opened(averages, ClubsActivity_.class).getIntent().getSerializableExtra("club", Club.class).getName());

        // Finishers by quarter hour, men left and women right, the earliest first.
        main.findViewById(R.id.viewIntervals).performClick();
        ActivityStatsIntervals_ intervals = opened(main, ActivityStatsIntervals_.class);
        RecyclerView pyramid = intervals.findViewById(R.id.recyclerViewData);
        // Four rows: row 0 carries the "Men" label, and the quarter hours run from 02:30 in row 1
        // to 03:00 in row 3.
        until(() -> pyramid.getVisibility() == View.VISIBLE && pyramid.getChildCount() == 4);
        assertEquals("Men", text(pyramid.getChildAt(0), R.id.textViewLeft));
        assertEquals("02:30", text(pyramid.getChildAt(1), R.id.textViewTime));
        assertEquals("03:00", text(pyramid.getChildAt(3), R.id.textViewTime));
    }

    /**
     * The h1000dp qualifier gives a tall screen, and the waits below count the list's laid-out
     * children.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void comparesTheFollowedAthletesAtEachSplit() throws Exception {
        // The application is created here so that the factory's last instance exists for the next
        // line.
        RuntimeEnvironment.getApplication();
        AthleteService athletes = CSServiceFactory.getLastInstance().provideAthleteService();
        // Each follow is awaited, so all three bibs are saved before the rankings open.
        for (String dorsal : new String[]{"3", "1", "2"}) {
            Answer<Boolean> followed = new Answer<>();
            athletes.setAthleteFollowed("city-marathon-2020", new AthleteFollowed(dorsal), followed);
            followed.await();
        }
        MainActivity_ main = rankings("city-marathon-2020");
        main.findViewById(R.id.tab_comparator).performClick();
        // The wait ends when the comparator's list exists and has all three followed athletes laid
        // out.
        until(() -> main.findViewById(R.id.recyclerview) != null
                && ((RecyclerView) main.findViewById(R.id.recyclerview)).getChildCount() == 3);
        RecyclerView compared = main.findViewById(R.id.recyclerview);
        assertEquals("Marathon", text(main, R.id.textViewEvent));
        // The finish first, the fastest on top; the last tab is the first split.
        assertEquals("Ben Carter", text(compared.getChildAt(0), R.id.athlete_name));
        assertEquals("Carl Diaz", text(compared.getChildAt(2), R.id.athlete_name));
        assertEquals("02:58:10", text(compared.getChildAt(1), R.id.athleteTime));
        TabLayout splits = main.findViewById(R.id.split_tabs);
        // Tab 2 is the last, the first split, where the second row's time becomes 00:41:10.
        splits.getTabAt(2).select();
        until(() -> "00:41:10".equals(text(compared.getChildAt(1), R.id.athleteTime)));

        // Removing one unfollows it; adding one goes to the search.
        compared.getChildAt(0).findViewById(R.id.unfollow).performClick();
        // Unfollowing the top row leaves two rows.
        until(() -> compared.getChildCount() == 2);
        Answer<AthleteFollowedResponse> left = new Answer<>();
        athletes.getAthletesFollowed("city-marathon-2020", left);
        // The service also lists two followed athletes.
        assertEquals(2, left.await().value.getData().size());
        // The unfollowed one stays out at the other splits.
        splits.getTabAt(0).select();
        // Back at tab 0, the finish, the new top row is the 02:58:10 runner, and only two rows
        // remain.
        until(() -> "02:58:10".equals(text(compared.getChildAt(0), R.id.athleteTime)));
        assertEquals(2, compared.getChildCount());
        main.findViewById(R.id.add_athlete).performClick();
        // The add button starts the search with the race slug.
        assertEquals("city-marathon-2020", started(main, SearchAndFollowActivity_.class).getStringExtra("raceSlug"));
    }

    @Test
    public void switchesToAnotherEventOfTheRace() throws Exception {
        MainActivity_ main = rankings("city-marathon-2020");
        main.findViewById(R.id.textViewEvent).performClick();
        ActivitySwitchEvent_ switcher = opened(main, ActivitySwitchEvent_.class);
        RecyclerView events = switcher.findViewById(R.id.recyclerview);
        until(() -> events.getChildCount() == 2);
        assertEquals("City Marathon", text(switcher, R.id.textViewTitle));
        assertEquals("Half Marathon", text(events.getChildAt(1), R.id.textViewName));

        events.getChildAt(1).performClick();
        // Picking the second event sets RESULT_OK on the switcher.
        assertEquals(Activity.RESULT_OK, shadowOf(switcher).getResultCode());
        // Robolectric does not pass results between activities, so the switcher's result is handed
        // to main by hand, with its own intent as the request.
        shadowOf(main).receiveResult(switcher.getIntent(), Activity.RESULT_OK, shadowOf(switcher).getResultIntent());
        // The event name and the podium's first step both have to change before the wait ends.
        until(() -> "Half Marathon".equals(text(main, R.id.textViewEvent))
                && "Felix Gomez".equals(RankingsMainTest.podium(main, R.id.podiumStep1)));
    }

    /**
     * Builds the screen with the given intent and takes it through setup.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The statistics screens and the event switch as the statistics tab and the rankings screen
     * start them, in a fresh App and each on another event: no answer is cached, so each comes on
     * the data layer's threads.
     */
    @Test
    public void statisticsAndTheEventSwitchShowTheirAnswersOnAColdCache() throws Exception {
        // All four screens are opened before any wait, so their answers load together.
        Context app = RuntimeEnvironment.getApplication();
        ActivityStatsParticipants_ participants = open(ActivityStatsParticipants_.class,
                new Intent(app, ActivityStatsParticipants_.class).putExtra("event", "1011"));
        ActivityStatsAverages_ averages = open(ActivityStatsAverages_.class,
                new Intent(app, ActivityStatsAverages_.class).putExtra("event", "1012").putExtra("raceSlug", "city-marathon-2020"));
        ActivityStatsIntervals_ intervals = open(ActivityStatsIntervals_.class,
                new Intent(app, ActivityStatsIntervals_.class).putExtra("event", "1021"));
        ActivitySwitchEvent_ switcher = open(ActivitySwitchEvent_.class,
                ActivitySwitchEvent_.intent(app).raceId("city-marathon-2020").currentEvent(0).hasGroup(false).get());
        LinearLayout shares = participants.findViewById(R.id.linearLayoutData);
        RecyclerView bars = averages.findViewById(R.id.recyclerViewData);
        RecyclerView events = switcher.findViewById(R.id.recyclerview);
        // One wait covers every screen, because their answers can arrive in any order. The
        // intervals screen counts once it is finishing.
        until(() -> shares.getChildCount() == 6 && bars.getVisibility() == View.VISIBLE && bars.getChildCount() == 3
                && events.getChildCount() == 2 && intervals.isFinishing());
        assertEquals("Club", text(participants, R.id.textViewSelection));
        // Event 1012's averages have three bars, with Trail Club first.
        assertEquals("Trail Club", text(bars.getChildAt(0), R.id.textViewCaption));
        assertEquals("City Marathon", text(switcher, R.id.textViewTitle));
        // The trail has no finishers to chart by interval: the error, and its screen closes.
        assertEquals(app.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast());

        // The first look at another event's ranking empties the cache; the lists of charts to
        // choose from are then asked for again.
        Answer<RankingResponse> other = new Answer<>();
        // Looks up event 1031's ranking and waits for the answer before the charts' selections are
        // clicked.
        CSServiceFactory.getLastInstance().provideRankingService().get("1031", app.getString(R.string.vr_lang), other);
        other.await();
        participants.findViewById(R.id.textViewSelection).performClick();
        averages.findViewById(R.id.textViewSelection).performClick();
        // Both selection clicks end with a dialog each, two in all.
        until(() -> ShadowDialog.getShownDialogs().size() == 2);
    }

    @Test
    public void statisticsWithoutFinishersHideTheirCharts() throws Exception {
        // This race has no finishers: the averages and intervals charts hide, while participants
        // stays visible.
        MainActivity_ main = statistics("mountain-trail-2099");
        until(() -> main.findViewById(R.id.frameLayoutAverages).getVisibility() == View.GONE);
        assertEquals(View.GONE, main.findViewById(R.id.frameLayoutIntervals).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.frameLayoutParticipants).getVisibility());
    }
}
