package com.allefen.view_live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.app_full.App;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.testing.Answer;
import com.allefen.testing.MainLooper;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_live.view.ActivityMap_;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** What the live screen tests share: the hub as the app opens it, the screens it starts, waits. */
final class Live {

    static final String RACE = "city-marathon-2020";

    private Live() {
    }

    /** The hub as SplashActivity's showLive opens it through ViewLiveApp.launchRace. */
    static ActivityController<ActivityMap_> hub() throws Exception {
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        ((App) RuntimeEnvironment.getApplication()).getViewLiveApp().launchRace(splash, RACE, 2571, null);
        return Robolectric.buildActivity(ActivityMap_.class, shadowOf(splash).getNextStartedActivityForResult().intent).setup();
    }

    /** Chooses the hub's profile tab, once it shows. */
    static void profile(ActivityMap_ hub) throws Exception {
        ((TabLayout) hub.findViewById(R.id.tabs)).getTabAt(2).select();
        until(() -> hub.findViewById(R.id.profile_name) != null);
    }

    /** The screen that the activity started for a result, once it has. */
    static IntentForResult next(Activity from) throws Exception {
        IntentForResult[] next = new IntentForResult[1];
        until(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    /** Brings the screen back to the front with the result that the finished screen set. */
    static void back(ActivityController<? extends Activity> to, IntentForResult started, Activity finished) {
        to.pause();
        shadowOf(to.get()).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        to.resume();
    }

    /** Logs the stand-in's user in as the login screen does, so that it is the logged user. */
    static void logIn(String email, String password) throws Exception {
        Answer<ResponseLogin> answer = new Answer<>();
        ViewCommonsApp.getInstance().getAppComponent().getAppUserService()
                .login(new Credentials(email, password, "android", "push", "device", "com.allefen.app_full"), answer);
        if (!answer.await().ok) {
            throw new AssertionError("not logged in: " + answer.error);
        }
    }

    /** The intent of the next screen that the activity starts, once it does. */
    static Intent started(Activity from, Class<? extends Activity> screen) throws Exception {
        Intent started = next(from).intent;
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The next screen that the activity starts, created as Android would. */
    static <T extends Activity> T opened(Activity from, Class<T> screen) throws Exception {
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    /** Taps the row of the list that is showing in the latest dialog (a bottom sheet). */
    static void pick(int position) throws Exception {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The row of a list, scrolled to, once it shows. */
    static View row(RecyclerView list, int position) throws Exception {
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view with the id inside the view (0: of the view itself). */
    static String text(View view, int id) {
        return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
    }

    /** Lets the main looper run, its clock moving, until the condition holds. */
    static void until(MainLooper.Condition condition) throws Exception {
        MainLooper.untilClockMoving(condition);
    }
}
