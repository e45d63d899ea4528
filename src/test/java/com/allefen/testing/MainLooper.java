package com.allefen.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

/** Waits for what the screens do on the main looper while HTTP answers come back (20 s at most). */
public final class MainLooper {

    public interface Condition {
        boolean holds() throws Exception;
    }

    private MainLooper() {
    }

    /** Runs what is due on the main looper until the condition holds; its clock stands still. */
    public static void until(Condition condition) throws Exception {
        // A zero step only runs what is already due, so delayed messages never fire.
        wait(condition, 20, Duration.ZERO);
    }

    /** The same, the main looper's clock moving 50 ms a round, for screens that post delayed work. */
    public static void untilClockMoving(Condition condition) throws Exception {
        // Sleeps 10 ms while the clock moves 50 ms, so the looper's clock runs ahead of the wall
        // clock.
        wait(condition, 10, Duration.ofMillis(50));
    }

    /**
     * The same, the main looper's clock moving with the wall clock, for screens that time with both
     * (a search waits for a pause in typing).
     */
    public static void inRealTime(Condition condition) throws Exception {
        wait(condition, 20, null);
    }

    private static void wait(Condition condition, long sleepMillis, Duration step) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // Idled once before the first check, so work already posted runs even when the condition
        // holds at once.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            long before = System.currentTimeMillis();
            Thread.sleep(sleepMillis);
            // With no step, the clock moves by the time actually slept, keeping it in step with
            // the wall clock.
            shadowOf(Looper.getMainLooper()).idleFor(step != null ? step : Duration.ofMillis(System.currentTimeMillis() - before));
        }
    }
}
