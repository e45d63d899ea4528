/*
 * Tests race home, the screen a race opens into from the selector, for four kinds of race:
 * finished with rankings, going on live, upcoming, and virtual. Race home does not act on a
 * choice: it finishes with a result, back() hands that result to the activity that started it, and
 * that activity in turn finishes or starts the next screen. The live test follows this chain from
 * a launcher intent through SplashActivity and the selector to the live map hub; the others start
 * from selector() or build race home directly with home().
 */
package com.allefen.view_selector;

import static com.allefen.view_selector.Selector.back;
import static com.allefen.view_selector.Selector.list;
import static com.allefen.view_selector.Selector.next;
import static com.allefen.view_selector.Selector.open;
import static com.allefen.view_selector.Selector.raceHome;
import static com.allefen.view_selector.Selector.selector;
import static com.allefen.view_selector.Selector.tap;
import static com.allefen.view_selector.Selector.text;
import static com.allefen.view_selector.Selector.until;
import static com.allefen.view_selector.Selector.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.allefen.app_full.view.SplashActivity;
import com.allefen.view_live.view.ActivityMap_;
import com.allefen.view_selector.view.ActivityRaceHome;
import com.allefen.view_selector.view.ActivityRaceHome_;
import com.allefen.view_selector.view.ActivityRaceSelector;
import com.allefen.view_selector.view.ActivityRaceSelector_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Race home shows the race and its options and hands the choice back through the selector. */
@RunWith(RobolectricTestRunner.class)
public class RaceHomeTest {

    @Before
    public void setUp() throws Exception {
        // Must run before selector() or raceHome(), which load the races it provides.
        Selector.start();
    }

    @Test
    public void showsTheRaceAndReturnsTheRankingsChoiceToTheSplash() throws Exception {
        ActivityRaceSelector_ selector = selector();
        IntentForResult toHome = tap(selector, "City Marathon");
        ActivityRaceHome_ home = raceHome(toHome.intent);
        assertEquals("City Marathon", text(home, R.id.raceName));
        // The race's home options come from the app profile.
        assertEquals("Race information", optionTitle(home, R.id.optionInfo));
        assertEquals(View.VISIBLE, visibility(home, R.id.optionInfo));

        // Choosing rankings finishes race home asynchronously, so the test waits for isFinishing
        // before passing its result on.
        home.findViewById(R.id.buttonRankings).performClick();
        until(home::isFinishing);
        // back() delivers race home's result to the selector for the request it made, and the
        // selector then finishes with the race choice.
        back(selector, toHome, home);
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        Intent choice = shadowOf(selector).getResultIntent();
        // The choice names the race by its slug, asks for rankings and not live, and carries event
        // id 1011.
        assertEquals("city-marathon-2020", choice.getStringExtra(ActivityRaceSelector.EXTRA_RACE_SLUG));
        assertTrue(choice.getBooleanExtra(ActivityRaceSelector.EXTRA_RACE_RANKINGS, false));
        assertFalse(choice.getBooleanExtra(ActivityRaceSelector.EXTRA_RACE_LIVE, true));
        assertEquals("1011", choice.getStringExtra(ActivityRaceSelector.EXTRA_EVENT_ID));
    }

    /** From the launcher: a race going on offers Live, and the splash opens its live hub. */
    @Test
    public void aLiveRaceOffersLiveWhichTheSplashOpensInTheLiveHub() throws Exception {
        // A launcher intent opens SplashActivity as on a cold start, where it starts the race
        // selector for result.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = open(SplashActivity.class, launcher);
        IntentForResult toSelector = next(splash);
        ActivityRaceSelector_ selector = open(ActivityRaceSelector_.class, toSelector.intent);
        // The selector's list only fills after loading, and tap() needs its rows to exist.
        until(() -> list(selector).getAdapter() != null);
        IntentForResult toHome = tap(selector, "Lake Run");
        ActivityRaceHome_ home = raceHome(toHome.intent);
        assertEquals(View.VISIBLE, visibility(home, R.id.optionLive));
        assertEquals(View.GONE, visibility(home, R.id.bottomBar));

        // The live option, like rankings, only finishes race home with a choice; the hub is
        // started further up the chain.
        home.findViewById(R.id.optionLive).performClick();
        until(home::isFinishing);
        // Two hand-backs: race home's result reaches the selector, then the selector's result
        // reaches the splash, which then starts the live hub.
        back(selector, toHome, home);
        back(splash, toSelector, selector);
        IntentForResult live = next(splash);
        // The splash's next start is the live map hub, checked by class name before it is built.
        assertEquals(ActivityMap_.class.getName(), live.intent.getComponent().getClassName());
        ActivityMap_ hub = open(ActivityMap_.class, live.intent);
        // The hub loads the race from the intent it was given, so its name is awaited rather than
        // read at once.
        until(() -> "Lake Run".equals(text(hub, com.allefen.view_live.R.id.raceName)));
    }

    /**
     * Every option holds a TextView with the same id R.id.title, so the lookup starts from the
     * option's own view to reach the right one.
     */
    private static String optionTitle(Activity home, int option) {
        return ((TextView) home.findViewById(option).findViewById(R.id.title)).getText().toString();
    }

    /**
     * Builds race home straight from its intent with slug and race id, skipping the selector, for
     * tests that hand nothing back through it.
     */
    private static ActivityRaceHome_ home(String slug, String id) throws Exception {
        return raceHome(ActivityRaceHome_.intent(RuntimeEnvironment.getApplication()).raceSlug(slug).raceId(id).get());
    }

    @Test
    public void anUpcomingRaceWithoutRankingsOffersInformationAndSignUpButNoBar() throws Exception {
        // The slug matches the one in the sign-up address that EventHomeTest reaches by tapping
        // Mountain Trail.
        ActivityRaceHome_ home = home("mountain-trail-2099", "102");
        assertEquals(View.VISIBLE, visibility(home, R.id.optionInfo));
        assertEquals(View.VISIBLE, visibility(home, R.id.optionExternalLink));
        // No live race of that slug on the live API, so no live option.
        assertEquals(View.GONE, visibility(home, R.id.optionLive));
        assertEquals(View.GONE, visibility(home, R.id.optionTraining));
        assertEquals(View.GONE, visibility(home, R.id.bottomBar));
    }

    @Test
    public void aVirtualRaceWithRankingsOffersRankingsAndTrainingWhichReturnsAVirtualChoice() throws Exception {
        ActivityRaceHome_ home = home("virtual-10k", "103");
        // A virtual race with rankings shows the rankings button and hides the virtual one.
        assertEquals(View.VISIBLE, visibility(home, R.id.buttonRankings));
        assertEquals(View.GONE, visibility(home, R.id.buttonVirtual));
        assertEquals(View.GONE, visibility(home, R.id.optionLive));
        assertEquals(View.VISIBLE, visibility(home, R.id.optionTraining));

        home.findViewById(R.id.optionTraining).performClick();
        until(home::isFinishing);
        // Race home was not started by a selector here, so the choice is read from race home's own
        // result.
        Intent choice = shadowOf(home).getResultIntent();
        assertTrue(choice.getBooleanExtra(ActivityRaceHome.EXTRA_VIRTUAL, false));
        assertTrue(choice.getBooleanExtra(ActivityRaceHome.EXTRA_VIRTUAL_TRAINING, false));
        // A training choice carries the race id 103, not a slug or an event id.
        assertEquals("103", choice.getStringExtra(ActivityRaceHome.EXTRA_RACE_ID));
    }
}
