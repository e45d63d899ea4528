package com.allefen.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

/** The screen that an activity starts next, as a test follows a user's tap. */
public final class NextScreen {

    private NextScreen() {
    }

    /** The intent of the next screen that the activity starts, once it does. */
    public static Intent started(Activity from, Class<? extends Activity> screen) throws Exception {
        Intent[] started = new Intent[1];
        // The intent is stored inside the condition, so it is the one the check saw. The clock
        // moves so that delayed starts happen.
        MainLooper.untilClockMoving(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fails if the activity started some other screen first.
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** The next screen that the activity starts, created as Android would. */
    public static <T extends Activity> T opened(Activity from, Class<T> screen) throws Exception {
        // setup() takes the new screen through create, start and resume, as Android would on
        // opening it.
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }
}
