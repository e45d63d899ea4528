/*
 * Launches SplashActivity as the launcher would and checks where it routes. It first opens the
 * race selector, then rankings or the live hub according to the selector's result. It returns to
 * the selector on the race last shown, or closes when the selector is cancelled. Results are fed
 * back by hand with receiveResult, and next(), which PushTest also uses, advances the main looper
 * until the splash issues its next start.
 */
package com.allefen.app_full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.allefen.app_full.view.SplashActivity;
import com.allefen.view_live.view.ActivityMap_;
import com.allefen.view_rankings.view.MainActivity_;
import com.allefen.view_selector.view.ActivityRaceSelector;
import com.allefen.view_selector.view.ActivityRaceSelector_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

import stubs.api.ApiStandIn;

/** The launcher, SplashActivity, routing to the race selector and on from its choices. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() throws Exception {
        ApiStandIn.start();
    }

    /** SplashActivity started as Android starts the launcher. */
    static SplashActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /** Runs the main looper, its clock moving on, until the splash starts its next screen. */
    static IntentForResult next(Activity from) throws Exception {
        // Twenty seconds of real time is the limit. Each 10 ms real sleep also advances the
        // looper's clock by 50 ms, so the splash's timed steps progress while real background work
        // gets time to finish.
        long end = System.currentTimeMillis() + 20000;
        IntentForResult next;
        // getNextStartedActivityForResult takes the oldest recorded for-result start off the list,
        // so each call sees a start only once. Plain startActivity calls are not seen here.
        while ((next = shadowOf(from).getNextStartedActivityForResult()) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("nothing started");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return next;
    }

    /** The selector's result for a race home choice. */
    static Intent choice(String slug, boolean live, boolean rankings) {
        // The race and event ids are fixed; only the slug and the live and rankings flags vary
        // between tests.
        return new Intent().putExtra(ActivityRaceSelector.EXTRA_RACE_SLUG, slug)
                .putExtra(ActivityRaceSelector.EXTRA_RACE_ID, "101")
                .putExtra(ActivityRaceSelector.EXTRA_EVENT_ID, "1011")
                .putExtra(ActivityRaceSelector.EXTRA_RACE_LIVE, live)
                .putExtra(ActivityRaceSelector.EXTRA_RACE_RANKINGS, rankings);
    }

    @Test
    public void routesFromTheLauncherToTheSelectorAndOnToRankingsAndBack() throws Exception {
        SplashActivity splash = launch();
        // Not tracking and no uploads pending: the race selector, once.
        IntentForResult selector = next(splash);
        assertEquals(ActivityRaceSelector_.class.getName(), selector.intent.getComponent().getClassName());
        assertEquals(4779, selector.requestCode);

        // With live false and rankings true, the splash opens rankings with MainActivity_.
        shadowOf(splash).receiveResult(selector.intent, Activity.RESULT_OK, choice("city-marathon-2020", false, true));
        IntentForResult rankings = next(splash);
        assertEquals(MainActivity_.class.getName(), rankings.intent.getComponent().getClassName());
        assertEquals(84, rankings.requestCode);

        // Back from rankings: the selector again, opened on the race last shown.
        shadowOf(splash).receiveResult(rankings.intent, Activity.RESULT_OK, new Intent().putExtra("mainActivity:raceSlug", "city-marathon-2020"));
        IntentForResult again = next(splash);
        assertEquals(ActivityRaceSelector_.class.getName(), again.intent.getComponent().getClassName());
        assertEquals("city-marathon-2020", again.intent.getStringExtra("lastRaceLoaded"));
    }

    @Test
    public void liveWinsOverRankingsAndAClosedLiveReturnsToTheSelectorOnThatRace() throws Exception {
        SplashActivity splash = launch();
        IntentForResult selector = next(splash);
        // With both flags set, the live hub opens rather than rankings.
        shadowOf(splash).receiveResult(selector.intent, Activity.RESULT_OK, choice("city-marathon-2020", true, true));
        IntentForResult live = next(splash);
        assertEquals(ActivityMap_.class.getName(), live.intent.getComponent().getClassName());
        assertEquals(2571, live.requestCode);

        // A cancelled live hub with no data still brings the selector back on the same race, so
        // the splash keeps the slug from the selector's choice.
        shadowOf(splash).receiveResult(live.intent, Activity.RESULT_CANCELED, null);
        assertEquals("city-marathon-2020", next(splash).intent.getStringExtra("lastRaceLoaded"));
    }

    @Test
    public void aCancelledSelectorClosesTheSplash() throws Exception {
        SplashActivity splash = launch();
        IntentForResult selector = next(splash);
        shadowOf(splash).receiveResult(selector.intent, Activity.RESULT_CANCELED, null);
        // Cancelling the selector ends the entry: the splash finishes itself.
        assertTrue(splash.isFinishing());
    }
}
