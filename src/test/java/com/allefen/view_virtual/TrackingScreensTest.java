/*
 * Robolectric tests of the tracker for a training session prepared in setUp: bib 502 in
 * virtual-10k, with the first event of race 103 as the API returns it. The first test starts the
 * tracker from a splash, feeds GPS fixes through Virtual.fix and waits for the warm-up and the
 * distance screen. It then stops and saves the run, follows the done screen and hands its result
 * back. The second test writes a TRACKING status with one point straight into the data store, so
 * the tracker gives up and opens the error screen. Both tests read ViewVirtualApp.isTracking
 * before and after, and Virtual.close runs after each test.
 */
package com.allefen.view_virtual;

import static com.allefen.view_virtual.Virtual.LAT;
import static com.allefen.view_virtual.Virtual.LNG;
import static com.allefen.view_virtual.Virtual.app;
import static com.allefen.view_virtual.Virtual.back;
import static com.allefen.view_virtual.Virtual.fix;
import static com.allefen.view_virtual.Virtual.next;
import static com.allefen.view_virtual.Virtual.open;
import static com.allefen.view_virtual.Virtual.text;
import static com.allefen.view_virtual.Virtual.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.allefen.core_proxy.ioc.CPServiceFactory;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.testing.Answer;
import com.allefen.view_commons.view.ActivityLogin_;
import com.allefen.view_virtual.view.ActivityTrackerT3;
import com.allefen.view_virtual.view.ActivityTrackingDone;
import com.allefen.view_virtual.view.ActivityTrackingDone_;
import com.allefen.view_virtual.view.ActivityTrackerT3_;
import com.allefen.view_virtual.view.ActivityTrackingError_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;


import stubs.api.ApiStandIn;

/**
 * The tracker as SplashActivity reopens it for a session the event selector has set
 * up (bib 502 training in virtual-10k's 10K), the GPS warm-up, the run on the distance screen, and
 * the done and error screens at its end.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingScreensTest {

    @Before
    public void setUp() throws Exception {
        ApiStandIn.start();
        // The GPS provider is enabled and fine location granted, so the tracker can start without
        // sending the user to the location screens.
        shadowOf(app().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Answer<CVAppRaceResponse> race = new Answer<>();
        CPServiceFactory.getLastInstance().provideRaceService().getRace("103", "en", race);
        // Blocks until the race answer arrives, then takes the race's first event for the session.
        CVEvent event = race.await().value.getData().getRace().getEvents().get(0);
        CVTrackingPayload payload = Virtual.training("virtual-10k");
        payload.setEvent(event);
        // The tracker reads the session from this payload when it opens.
        CVServiceFactory.getLastInstance().provideTrackingService().setTrackingPayload(payload);
    }

    @After
    public void tearDown() {
        Virtual.close();
    }

    @Test
    public void aTrainingWarmsUpRunsOnTheDistanceScreenAndIsSavedToTheDoneScreen() throws Exception {
        // Only the payload is set, so no run is under way yet.
        assertFalse(tracking());
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        app().getViewVirtualApp().launchTracker(splash, 7);
        IntentForResult started = next(splash);
        // The flags are compared whole, so any extra or missing flag fails the test.
        assertEquals(0x20400000, started.intent.getFlags());
        ActivityTrackerT3_ tracker = open(ActivityTrackerT3_.class, started.intent);

        fix(LAT, LNG, 10);
        TextView go = in(tracker, R.id.fragmentWarmingGPS, R.id.buttonGo);
        // Once fixes arrive, the warm-up button's label turns to "Next".
        until(() -> go.getText().toString().equals("Next"));
        go.performClick();
        until(() -> tracker.findViewById(R.id.fragmentTrackingT3).getVisibility() == View.VISIBLE);
        assertTrue(tracking());
        // A step of 0.001 degrees of latitude is about 111.2 m (one degree is about 111.2 km),
        // which the distance screen shows as "111m".
        fix(LAT + 0.001, LNG, 10);
        until(() -> ((TextView) in(tracker, R.id.fragmentTrackingT3, R.id.textViewDistance)).getText().toString().equals("111m"));

        // Stopped and saved, the training shows on the done screen.
        in(tracker, R.id.fragmentTrackingT3, R.id.stopButton).performClick();
        // Stopping asks for confirmation in a dialog, and its positive button saves the run.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_alertdialog_positive).performClick();
        IntentForResult done = next(tracker);
        ActivityTrackingDone_ result = open(ActivityTrackingDone_.class, done.intent);
        // The done screen fills its distance after it opens, so the assert waits for a non-empty
        // value.
        until(() -> !text(result, R.id.textViewDistance).isEmpty());
        assertEquals("111m", text(result, R.id.textViewDistance));
        assertEquals("Training", text(result, R.id.subTitle));
        // The race asks for a photo when a run is done: the selfie flow starts, at the login as no one is logged in.
        IntentForResult login = next(result);
        assertEquals(ActivityLogin_.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("virtual-10k", login.intent.getStringExtra("race"));

        result.findViewById(R.id.buttonSeeProfile).performClick();
        // The done screen's result, given to the tracker, makes the tracker finish with OK and the
        // trainings action for the splash.
        back(tracker, done, result);
        assertEquals(Activity.RESULT_OK, shadowOf(tracker).getResultCode());
        assertEquals(ActivityTrackingDone.ACTION_TRAININGS, shadowOf(tracker).getResultIntent().getIntExtra(ActivityTrackerT3.EXTRA_ACTION, -1));
        // Saving the training ends the session.
        assertFalse(tracking());
    }

    @Test
    public void aRunLeftGoingByAKilledAppOpensTheErrorScreenWhichClosesTheSession() throws Exception {
        TrackingDataStore store = CVServiceFactory.getLastInstance().provideTrackingDataStore();
        // A TRACKING status with a stored point makes isTracking true without a tracker that is
        // running.
        store.setCurrentStatus(CVTrackingStatus.TRACKING);
        store.addPoint(new CVTrackItem(LAT, LNG, 650, 1700000000000L, 5));
        assertTrue(tracking());
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        app().getViewVirtualApp().launchTracker(splash, 7);
        ActivityTrackerT3_ tracker = open(ActivityTrackerT3_.class, next(splash).intent);
        // Opening on such a session, the tracker finishes by itself with RESULT_CANCELED and
        // starts the error screen without asking for a result.
        until(tracker::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tracker).getResultCode());
        ActivityTrackingError_ error = open(ActivityTrackingError_.class, shadowOf(tracker).getNextStartedActivity());
        error.findViewById(R.id.close).performClick();
        assertTrue(error.isFinishing());
        // Closing the error screen ends the session, so isTracking answers false.
        assertFalse(tracking());
    }

    /** ViewVirtualApp.isTracking's answer, as SplashActivity asks it. */
    private static boolean tracking() throws Exception {
        // isTracking answers through the Answer, so the looper runs until its ok flag is set
        // before value is read.
        Answer<Boolean> answer = new Answer<>();
        app().getViewVirtualApp().isTracking(answer);
        until(() -> answer.ok);
        return answer.value;
    }

    private static <T extends View> T in(FragmentActivity screen, int fragment, int id) {
        // Finds the fragment in the given container, then the view inside it; requireView throws
        // if the fragment has no view yet.
        return screen.getSupportFragmentManager().findFragmentById(fragment).requireView().findViewById(id);
    }
}
