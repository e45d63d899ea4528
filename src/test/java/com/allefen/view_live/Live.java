package com.allefen.view_live;

import static com.allefen.testing.MainLooper.until;
import static com.allefen.testing.MainLooper.untilClockMoving;
import static com.allefen.testing.NextScreen.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.app_full.App;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.testing.Answer;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.ActivityMap_;
import com.google.android.material.tabs.TabLayout;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.api.ApiStandIn;

/** What the live screen tests share: the hub as the app opens it, the screens it starts, the followed athletes, lists. */
public final class Live {

    public static final String RACE = "city-marathon-2020";
    /** SplashActivity's request code for live. */
    static final int REQUEST_CODE_LIVE = 2571;

    /**
     * Static so that hub() and opened() need no rule instance; after() must empty it, or a later
     * test would close these controllers again.
     */
    private static final List<ActivityController<?>> shown = new ArrayList<>();

    private Live() {
    }

    /**
     * For a test's @Rule: starts the API stand-in and, as in a new process, makes the race's first
     * event the chosen one (the hub keeps the event picked last, which another test may have
     * picked); after the test closes, as Android would, the screens that hub() and opened() showed,
     * so that their polls and live updates stop and no hub stays on screen to take the pushes.
     */
    public static ExternalResource rule() {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                ApiStandIn.start();
                // posEvent is static and outlives a test, so without this reset a test could start
                // on another test's event.
                GlobalVariables.posEvent = 0;
            }

            @Override
            protected void after() {
                // Reverse order: each screen was started from an earlier one, so the latest closes
                // first, as a back stack would.
                for (int i = shown.size() - 1; i >= 0; i--) {
                    shown.get(i).close();
                }
                shown.clear();
            }
        };
    }

    /** The race's hub, started for a result through ViewLiveApp.launchRace as SplashActivity's showLive does, once it shows the race. */
    static ActivityController<ActivityMap_> hub() throws Exception {
        // A plain Activity takes SplashActivity's place as the one launchRace starts from; the hub
        // is then built from the intent it started.
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        ((App) RuntimeEnvironment.getApplication()).getViewLiveApp().launchRace(splash, RACE, REQUEST_CODE_LIVE, null);
        ActivityController<ActivityMap_> hub = Robolectric.buildActivity(ActivityMap_.class, started(splash, ActivityMap_.class)).setup();
        shown.add(hub);
        // The hub must be started for a result under the splash's code, since its close answers
        // that caller (see LiveHubTest).
        assertEquals(REQUEST_CODE_LIVE, shadowOf(splash).getNextStartedActivityForResult().requestCode);
        TextView raceName = hub.get().findViewById(R.id.raceName);
        // Waits for the race to load, so callers start from a hub that already shows it.
        until(() -> "City Marathon".contentEquals(raceName.getText()));
        return hub;
    }

    /** The next screen that the activity starts, created as Android would; closed after the test. */
    public static <T extends Activity> T opened(Activity from, Class<T> screen) throws Exception {
        // Built from the intent the activity started, so the screen gets the same extras it would
        // get on a device.
        ActivityController<T> controller = Robolectric.buildActivity(screen, started(from, screen)).setup();
        shown.add(controller);
        return controller.get();
    }

    /** Brings the screen back to the front with the result that the screen it started set as it finished. */
    static void back(ActivityController<? extends Activity> to, Activity finished) {
        // Only a finishing screen has a final result to hand back.
        assertTrue(finished.isFinishing());
        // Pause, then the result, then resume: the order in which Android brings a screen back
        // with onActivityResult.
        to.pause();
        shadowOf(to.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        to.resume();
    }

    /** Chooses the hub's profile tab, once it shows. */
    static void profile(ActivityMap_ hub) throws Exception {
        ((TabLayout) hub.findViewById(R.id.tabs)).getTabAt(2).select();
        // The tab's content is made when the tab is selected, so its views appear only after the
        // clock moves.
        untilClockMoving(() -> hub.findViewById(R.id.profile_name) != null);
    }

    /** Logs the stand-in's user in as the login screen does, so that it is the logged user. */
    static void logIn(String email, String password) throws Exception {
        Answer<ResponseLogin> answer = new Answer<>();
        ViewCommonsApp.getInstance().getAppComponent().getAppUserService()
                .login(new Credentials(email, password, "android", "push", "device", "com.allefen.app_full"), answer);
        // Fails here with the service's error, not later in a test that assumes a logged user.
        if (!answer.await().ok) {
            throw new AssertionError("not logged in: " + answer.error);
        }
    }

    /** Follows the athlete as the app's follow stars do (the first follow registers the device). */
    static void follow(String athleteId) throws Exception {
        Answer<SubscriptionResponse> answer = new Answer<>();
        subscriptions().putAthleteToSubscription(RACE, CCServiceFactory.getLastInstance().provideCopernicoPrefs().subscriptionId().get(),
                athleteId, "", RuntimeEnvironment.getApplication().getPackageName(), "en", answer);
        assertTrue(answer.await().ok);
    }

    /** The ids of the chosen event's athletes that the device follows, as the API stand-in keeps them. */
    static String followed() throws Exception {
        // Cleared first so that each poll in until() asks the API again, rather than reading a
        // list kept from before the change.
        subscriptions().invalidateCache();
        Answer<SubscriptionResponse> answer = new Answer<>();
        // Reads the event the screens have chosen in GlobalVariables.event, not a fixed one.
        subscriptions().getSubscription(RACE, GlobalVariables.event, CCServiceFactory.getLastInstance().provideCopernicoPrefs().subscriptionId().get(), answer);
        // Gives text such as "[2]", or "[]" when nothing is followed.
        return subscriptions().createArrayOfFollowingIds(answer.await().value.getData()).toString();
    }

    private static SubscriptionService subscriptions() {
        return CCServiceFactory.getLastInstance().provideSubscriptionService();
    }

    /** Taps the row of the list that is showing in the latest dialog (a bottom sheet). */
    static void pick(int position) throws Exception {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        // A row has a holder only once the list has laid it out, so the click waits for it.
        untilClockMoving(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The row of a list, scrolled to, once it shows. */
    static View row(RecyclerView list, int position) throws Exception {
        // The adapter may be set or filled late; the row must exist before it can be scrolled to.
        untilClockMoving(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // Only rows in view have a holder, so rows further down are scrolled in first.
        list.scrollToPosition(position);
        untilClockMoving(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view with the id inside the view (0: of the view itself). */
    static String text(View view, int id) {
        // An id of 0 reads the view itself, as texts() does for a view it has already found.
        return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
    }

    /** The texts of the list's rows' views with one of the ids, in order. */
    static String texts(ViewGroup list, int... ids) {
        List<String> texts = new ArrayList<>();
        // Only children laid out now are read. A row with none of the ids adds nothing, and a row
        // with several adds each one in the order of ids.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : ids) {
                View view = list.getChildAt(i).findViewById(id);
                if (view != null) {
                    texts.add(text(view, 0));
                }
            }
        }
        return texts.toString();
    }
}
