/*
 * Drives the rankings screen under Robolectric from the moment a plain host activity launches it
 * through the app's rankings module, then checks its header, its podium, its category filter and
 * the intents it sends out. The static helpers are shared: SearchAndClubsTest imports rankings and
 * until. rankings only works after setUp has started ApiStandIn, because it waits for loaded data,
 * and every test builds its own MainActivity_ and waits by stepping the main looper.
 */
package com.allefen.view_rankings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.app_full.App;
import com.allefen.view_rankings.fragment.RankingFragment;
import com.allefen.view_rankings.view.AthleteDetailActivity_;
import com.allefen.view_rankings.view.MainActivity_;

import com.allefen.testing.MainLooper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;


import stubs.api.ApiStandIn;

/** Rankings main (podium loading, then the results tab) and the results tab's podium and list. */
@RunWith(RobolectricTestRunner.class)
public class RankingsMainTest {

    @Before
    public void setUp() throws Exception {
        // Must precede every rankings() call; the race, athletes and podium names asserted below
        // are what the screens load once it has started.
        ApiStandIn.start();
    }


    /** Runs the main looper, its clock moving on, until the condition holds. */
    static void until(MainLooper.Condition condition) throws Exception {
        // Shared with SearchAndClubsTest through a static import, so both test classes wait for
        // asynchronous loading the same way.
        MainLooper.untilClockMoving(condition);
    }

    /** Rankings of the race as SplashActivity opens them (request code 84), once the podium is in. */
    static MainActivity_ rankings(String race) throws Exception {
        // A bare Activity, taken through its full lifecycle, plays the splash, since
        // launchMainView needs a live activity to start the rankings for result from.
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        ((App) RuntimeEnvironment.getApplication()).getViewRankingsApp().launchMainView(splash, race, false, 84);
        // Robolectric records the start for result instead of launching it, so the test fetches
        // the recorded intent and builds the target itself.
        IntentForResult started = shadowOf(splash).getNextStartedActivityForResult();
        // The code given as launchMainView's last argument must come back unchanged with the
        // recorded start.
        assertEquals(84, started.requestCode);
        // Building MainActivity_ from the exact recorded intent keeps every race extra that
        // launchMainView packed.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, started.intent).setup().get();
        // All four parts are needed: the list and its adapter can exist before data arrives, and
        // an empty first podium step or a visible progress bar means loading is still under way.
        // The list checks come first so getAdapter() is never called on null.
        until(() -> list(main) != null && list(main).getAdapter() != null && !podium(main, R.id.podiumStep1).isEmpty()
                && main.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return main;
    }

    /**
     * findViewById gives null while the layout lacks the list, which is why rankings() checks for
     * null before touching the adapter.
     */
    static RecyclerView list(Activity main) {
        return main.findViewById(R.id.athletes_list);
    }

    /**
     * step is the id of one podium step view, such as R.id.podiumStep1; the name is looked up
     * inside that step, and an empty step yields an empty string.
     */
    static String podium(Activity main, int step) {
        return ((TextView) main.findViewById(step).findViewById(R.id.textViewName)).getText().toString();
    }

    @Test
    public void opensTheRaceRankingsAndHandsItsSlugBack() throws Exception {
        MainActivity_ main = rankings("city-marathon-2020");
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab).getVisibility());
        assertEquals("City Marathon", ((TextView) main.findViewById(R.id.backButtonText)).getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof RankingFragment);

        // performClick runs the listener at once, so isFinishing and the result can be checked
        // right after, without waiting.
        main.findViewById(R.id.backButton).performClick();
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertEquals("city-marathon-2020", shadowOf(main).getResultIntent().getStringExtra("mainActivity:raceSlug"));
    }

    @Test
    public void showsTheEventPodiumAndTheRestInTheList() throws Exception {
        MainActivity_ main = rankings("city-marathon-2020");
        assertEquals("Marathon", ((TextView) main.findViewById(R.id.textViewEvent)).getText().toString());
        // Fastest first on the podium; Dana Evans did not finish, so she is not ranked below it.
        assertEquals("Ben Carter", podium(main, R.id.podiumStep1));
        assertEquals("Ana Lopez", podium(main, R.id.podiumStep2));
        assertEquals("Carl Diaz", podium(main, R.id.podiumStep3));
        // Three finishers fill the podium and the non-finisher is left out, so nothing remains for
        // the list and its count is zero.
        assertEquals(0, list(main).getAdapter().getItemCount());

        // The women's podium: the one woman who finished, first, and no one else.
        main.findViewById(R.id.textViewSpinnerCategory).performClick();
        // The category picker is a dialog, so its list is taken from the latest dialog shown.
        RecyclerView categories = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        // The dialog's RecyclerView has no size in a test, so it is measured and laid out by hand
        // at 480 by 480 pixels; without this no view holders exist and
        // findViewHolderForAdapterPosition returns null.
        categories.measure(0, 0);
        categories.layout(0, 0, 480, 480);
        categories.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Filtering reloads the podium asynchronously, so the test waits for the new first step.
        until(() -> "Ana Lopez".equals(podium(main, R.id.podiumStep1)));
        // Ana Lopez was second on the overall podium, but the filtered podium ranks her 1.
        assertEquals("1", ((TextView) main.findViewById(R.id.podiumStep1).findViewById(R.id.textPosition)).getText().toString());
        assertEquals("", podium(main, R.id.podiumStep2));

        // The winner's step opens her detail once the permission check answers.
        main.findViewById(R.id.podiumStep1).performClick();
        // One-element array, because the lambda may only capture effectively final locals and the
        // condition must keep the intent it finds.
        Intent[] detail = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the condition stores the first
        // non-null one rather than asking again later.
        until(() -> (detail[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(AthleteDetailActivity_.class.getName(), detail[0].getComponent().getClassName());
        // The detail screen gets the dorsal, the event id 1011 and the race slug as its extras.
        assertEquals("1", detail[0].getStringExtra("dorsal"));
        assertEquals("1011", detail[0].getStringExtra("event"));
        assertEquals("city-marathon-2020", detail[0].getStringExtra("race"));
    }
}
