package com.allefen.view_rankings;

import static com.allefen.view_rankings.RankingsMainTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;

/** What the rankings screen tests share besides RankingsMainTest's: the screen a tap starts, waits, texts. */
final class Rankings {

    private Rankings() {
    }

    /** The intent of the next screen that the activity starts, once it does. */
    static Intent started(Activity from, Class<? extends Activity> screen) throws Exception {
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** The next screen that the activity starts, created as Android would. */
    static <T extends Activity> T opened(Activity from, Class<T> screen) throws Exception {
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    /**
     * As RankingsMainTest.until, the main looper's clock moving with the wall clock, for screens
     * that time with both (the search waits for a pause in typing).
     */
    static void inRealTime(com.allefen.testing.MainLooper.Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            long before = System.currentTimeMillis();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis() - before));
        }
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
