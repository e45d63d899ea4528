package com.allefen.view_live;

import static com.allefen.testing.MainLooper.until;
import static com.allefen.testing.NextScreen.started;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allefen.app_full.App;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.testing.Answer;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.ActivityMap_;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubs.api.ApiStandIn;

/** What the live screen tests share: the hub as SplashActivity opens it, a screen it starts, the followed athletes. */
final class Hub {

    static final String RACE = "city-marathon-2020";

    private static ActivityController<? extends Activity> screen;

    private Hub() {
    }

    /** The race's hub, started through ViewLiveApp.launchRace as SplashActivity's showLive does, once it shows the race. */
    static ActivityMap_ open() throws Exception {
        GlobalVariables.posEvent = 0; // as in a new process: the race's first event
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        ((App) RuntimeEnvironment.getApplication()).getViewLiveApp().launchRace(splash, RACE, 2571, null);
        ActivityMap_ hub = Robolectric.buildActivity(ActivityMap_.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        TextView raceName = hub.findViewById(R.id.raceName);
        until(() -> "City Marathon".contentEquals(raceName.getText()));
        return hub;
    }

    /** The next screen that the activity starts, created as Android would; live() closes it. */
    static <T extends Activity> T shown(Activity from, Class<T> type) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(type, started(from, type)).setup();
        screen = controller;
        return controller.get();
    }

    /**
     * For a test's @Rule: starts the API stand-in before the test, and after it closes the screen
     * that shown() opened, as Android would, so that its polls and live updates stop.
     */
    static ExternalResource live() {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                ApiStandIn.start();
            }

            @Override
            protected void after() {
                if (screen != null) {
                    screen.pause().stop().destroy();
                    screen = null;
                }
            }
        };
    }

    /** Follows the athlete as the app's follow stars do (the first follow registers the device). */
    static void follow(String athleteId) throws Exception {
        Answer<SubscriptionResponse> answer = new Answer<>();
        subscriptions().putAthleteToSubscription(RACE, CCServiceFactory.getLastInstance().provideCopernicoPrefs().subscriptionId().get(),
                athleteId, "", RuntimeEnvironment.getApplication().getPackageName(), "en", answer);
        assertTrue(answer.await().ok);
    }

    /** The ids of the marathon's athletes that the device follows, as the API stand-in keeps them. */
    static String followed() throws Exception {
        subscriptions().invalidateCache();
        Answer<SubscriptionResponse> answer = new Answer<>();
        subscriptions().getSubscription(RACE, "Marathon", CCServiceFactory.getLastInstance().provideCopernicoPrefs().subscriptionId().get(), answer);
        return subscriptions().createArrayOfFollowingIds(answer.await().value.getData()).toString();
    }

    private static SubscriptionService subscriptions() {
        return CCServiceFactory.getLastInstance().provideSubscriptionService();
    }

    /** The texts of the list's rows' views with one of the ids, in order. */
    static String texts(ViewGroup list, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : ids) {
                View view = list.getChildAt(i).findViewById(id);
                if (view != null) {
                    texts.add(((TextView) view).getText().toString());
                }
            }
        }
        return texts.toString();
    }
}
