package com.allefen.view_selector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.testing.MainLooper;
import com.allefen.app_full.App;
import com.allefen.view_selector.view.ActivityEventHome_;
import com.allefen.view_selector.view.ActivityRaceHome_;
import com.allefen.view_selector.view.ActivityRaceSelector_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.api.ApiStandIn;

/**
 * What the selector tests share: App as Robolectric creates it, the API stand-in, the selector
 * launched as SplashActivity launches it, and waits that let the main looper's clock run (the
 * screens animate and debounce).
 */
final class Selector {

    /** SplashActivity's request code for the race selector. */
    static final int REQUEST_CODE_RACE_SELECTOR = 4779;

    private Selector() {
    }

    static void start() throws IOException {
        ApiStandIn.start();
        RuntimeEnvironment.getApplication();
    }

    /**
     * setup() takes the screen through create, start and resume before it is returned.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The selector as SplashActivity's showRaceSelector starts it. */
    static ActivityRaceSelector_ launch() throws Exception {
        // A bare Activity is enough to start the selector from, since only the intent it starts
        // for a result is read.
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        ((App) RuntimeEnvironment.getApplication()).getViewSelectorApp().launchRaceSelector(splash, null, REQUEST_CODE_RACE_SELECTOR);
        // The request code must come back as passed, so the selector's answer reaches the splash's
        // handler for the race selector.
        IntentForResult started = next(splash);
        assertEquals(REQUEST_CODE_RACE_SELECTOR, started.requestCode);
        return open(ActivityRaceSelector_.class, started.intent);
    }

    /** The selector, once its list is shown. */
    static ActivityRaceSelector_ selector() throws Exception {
        ActivityRaceSelector_ selector = launch();
        // The list has no adapter until the races are in, and rows() would fail on the null
        // adapter before then.
        until(() -> list(selector).getAdapter() != null);
        return selector;
    }

    static RecyclerView list(Activity selector) {
        return selector.findViewById(R.id.races_list);
    }

    /**
     * The rows the list shows, top down: race names, and "-" for the finished races' heading. The
     * list is laid out tall enough for every row to be bound.
     */
    static List<String> rows(Activity selector) {
        RecyclerView list = list(selector);
        // 480 x 4000 px is tall enough for every row to be laid out; a row left off screen has no
        // view holder, and the loop below would fail on the null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.race_text);
            // The finished races' heading has no race_text view, so it reads as "-".
            rows.add(name == null ? "-" : name.getText().toString());
        }
        return rows;
    }

    /** Types in the search field and lets its 500 ms debounce run out. */
    static void search(Activity selector, String text) {
        ((TextView) selector.findViewById(R.id.search_text)).setText(text);
        // 600 ms of looper clock is 100 ms past the search field's 500 ms debounce.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Taps the race's row: the race home the selector starts for its result. */
    static IntentForResult tap(ActivityRaceSelector_ selector, String race) throws Exception {
        // A race that isn't shown has index -1, which gives no view holder and fails here.
        list(selector).findViewHolderForAdapterPosition(rows(selector).indexOf(race)).itemView.performClick();
        IntentForResult started = next(selector);
        assertEquals(90, started.requestCode);
        return started;
    }

    /** Opens the race home that was started, once it has loaded. */
    static ActivityRaceHome_ raceHome(Intent intent) throws Exception {
        ActivityRaceHome_ home = open(ActivityRaceHome_.class, intent);
        // The progress bar goes once the race home has loaded.
        until(() -> home.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return home;
    }

    /** Opens the event home that was started, once its information cards are in. */
    static ActivityEventHome_ eventHome(Intent intent) throws Exception {
        ActivityEventHome_ event = open(ActivityEventHome_.class, intent);
        // no_info goes once the information cards are in.
        until(() -> event.findViewById(R.id.no_info).getVisibility() == View.GONE);
        return event;
    }

    static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }


    /** Runs the main looper, its clock moving on, until the condition holds. */
    static void until(MainLooper.Condition condition) throws Exception {
        MainLooper.untilClockMoving(condition);
    }

    /** The screen that from started for a result, once it has. */
    static IntentForResult next(Activity from) throws Exception {
        IntentForResult[] next = new IntentForResult[1];
        // Each call takes the intent off the queue, so the one that ended the wait is kept in the
        // array; the lambda can't assign a local.
        until(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    /** Hands the result that a finished screen set back to the screen that started it. */
    static void back(Activity to, IntentForResult started, Activity finished) {
        // Robolectric matches the started intent to its request code, so the result reaches the
        // right handler.
        shadowOf(to).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
