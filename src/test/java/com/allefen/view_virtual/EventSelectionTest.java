/*
 * Robolectric tests of the virtual race entry flow, driven screen by screen on the main looper.
 * The first test starts the information screen from a splash, identifies bib 501, and passes each
 * screen's result back with back or receiveResult to the screen that started it. Along the way it
 * walks the event selector, trial detail, location and battery screens to the tracker, then reads
 * the tracking payload the flow built. The second test exercises the location and battery screens
 * alone, changing the GPS provider, the permissions and the package manager before each check.
 * ApiStandIn must be started before each test, and Virtual.close runs after it.
 */
package com.allefen.view_virtual;

import static com.allefen.view_virtual.Virtual.app;
import static com.allefen.view_virtual.Virtual.back;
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
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.view_virtual.view.ActivityAthleteIdentify_;
import com.allefen.view_virtual.view.ActivityBatteryOptimizations_;
import com.allefen.view_virtual.view.ActivityEventSelector_;
import com.allefen.view_virtual.view.ActivityGeoPermissions_;
import com.allefen.view_virtual.view.ActivityInformation_;
import com.allefen.view_virtual.view.ActivityTrackerT3_;
import com.allefen.view_virtual.view.ActivityTrialDetail_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubs.api.ApiStandIn;

/**
 * The athlete of virtual-10k identifies by bib, picks the race's event and passes
 * the trial detail, the location permission and battery screens on the way to the tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class EventSelectionTest {

    @Before
    public void setUp() throws Exception {
        ApiStandIn.start();
    }

    @After
    public void tearDown() {
        // Runs after each test, pass or fail, so the next test does not see this one's screens or
        // state.
        Virtual.close();
    }

    @Test
    public void aRegisteredBibIsIdentifiedAndItsEventLeadsThroughTheTrialDetailToTheLocationChecks() throws Exception {
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        // 683 is the request code that InformationTest names as SplashActivity's for the virtual
        // races.
        app().getViewVirtualApp().launchMain(splash, 683, "demo", "103", "virtual-10k", false, null);
        ActivityInformation_ information = open(ActivityInformation_.class, next(splash).intent);
        information.findViewById(R.id.buttonJoinIn).performClick();
        information.findViewById(R.id.buttonJoinIn).performClick();
        IntentForResult identifying = next(information);
        // The identify screen is started for a result, so its answer has to be handed back to the
        // information screen through back.
        ActivityAthleteIdentify_ identify = open(ActivityAthleteIdentify_.class, identifying.intent);
        // The race's form asks for the bib only.
        until(() -> ((ViewGroup) identify.findViewById(R.id.fieldsLayout)).getChildCount() == 1);
        TextView bib = identify.findViewById(R.id.editText);
        // Bib 599 is not accepted, so the screen stays open and shows the incorrect-data warning
        // instead of finishing.
        bib.setText("599");
        identify.findViewById(R.id.buttonJoinIn).performClick();
        until(() -> identify.findViewById(R.id.incorrectDataWarning).getVisibility() == View.VISIBLE);
        bib.setText("501");
        identify.findViewById(R.id.buttonJoinIn).performClick();
        // Bib 501 is accepted, and the screen finishes; waiting for that means its result is set
        // before back forwards it.
        until(identify::isFinishing);
        back(information, identifying, identify);

        // The registration names the event, which the selector shows alone with the bib's two trainings.
        ActivityEventSelector_ selector = open(ActivityEventSelector_.class, next(information).intent);
        // Both conditions are awaited together, so the test goes on only once the registration and
        // the two trainings have both loaded.
        until(() -> selector.findViewById(R.id.buttonNext).getVisibility() == View.VISIBLE
                && text(selector, R.id.textViewWorkouts).equals("2 trainings"));
        assertEquals("Laura Martin Gil", text(selector, R.id.textViewAthleteName));
        assertEquals("Virtual 10K", text(selector, R.id.textViewRaceTitle));
        // Its route comes from the live race's map.
        assertEquals(View.VISIBLE, selector.findViewById(R.id.buttonGoToDeparture).getVisibility());

        selector.findViewById(R.id.buttonNext).performClick();
        IntentForResult trial = next(selector);
        ActivityTrialDetail_ detail = open(ActivityTrialDetail_.class, trial.intent);
        until(() -> detail.findViewById(R.id.buttonNext).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.buttonNext).performClick();
        // Handing the detail's result back is what makes the selector start its next screen, the
        // location permissions one.
        back(selector, trial, detail);
        IntentForResult permissions = next(selector);
        assertEquals(ActivityGeoPermissions_.class.getName(), permissions.intent.getComponent().getClassName());
        // The permission and battery screens are never opened here; an OK result is fed straight
        // back so the selector moves on.
        shadowOf(selector).receiveResult(permissions.intent, Activity.RESULT_OK, null);
        IntentForResult battery = next(selector);
        assertEquals(ActivityBatteryOptimizations_.class.getName(), battery.intent.getComponent().getClassName());
        shadowOf(selector).receiveResult(battery.intent, Activity.RESULT_OK, null);
        // The tracker opens on a race run along the live race's route.
        assertEquals(ActivityTrackerT3_.class.getName(), next(selector).intent.getComponent().getClassName());
        CVTrackingPayload run = app().getCoreVirtualServiceModule().provideTrackingService().getTrackingPayload();
        // The values are joined into one string so that a single assert shows the event index, the
        // dorsal and the route's point count together, here "10K anywhere", 501 and 2.
        assertEquals("10K anywhere 501 2", run.getEventIndex() + " " + run.getInscription().getDorsal() + " " + run.getEvent().getMap().getRoute().size());
        // The run went through event selection, so it is a race run, not a training.
        assertFalse(run.isTraining());
    }

    @Test
    public void theLocationScreenWaitsForTheGpsAndThePermissionsAndTheBatteryScreenForItsSettings() throws Exception {
        LocationManager manager = app().getSystemService(LocationManager.class);
        // With GPS off, the screen has to show its GPS-disabled layout before it asks for any
        // permission.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<ActivityGeoPermissions_> screen = Robolectric.buildActivity(ActivityGeoPermissions_.class,
                ActivityGeoPermissions_.intent(app()).askPermissionAsAlways(true).get()).setup();
        ActivityGeoPermissions_ geo = screen.get();
        assertEquals(View.VISIBLE, geo.findViewById(R.id.layoutGPSDisabled).getVisibility());
        geo.findViewById(R.id.buttonRequest).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(geo).getNextStartedActivity().getAction());

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Pausing and resuming makes the screen check the provider again, now enabled, and move on
        // to the permissions layout.
        screen.pause().resume();
        assertEquals(View.VISIBLE, geo.findViewById(R.id.layoutPermissions).getVisibility());
        geo.findViewById(R.id.buttonRequest).performClick();
        String[] asked = shadowOf(geo).getLastRequestedPermission().requestedPermissions;
        // The screen is built with askPermissionAsAlways(true), and the first permission it
        // requests is background location.
        assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, asked[0]);
        // Empties the queue of activities the geo screen has started, which still holds the
        // location settings intent.
        shadowOf(geo).clearNextStartedActivities();
        shadowOf(app()).grantPermissions(asked);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so this
        // reports every requested permission as granted.
        geo.onRequestPermissionsResult(shadowOf(geo).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        assertTrue(geo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(geo).getResultCode());

        // A phone with only Android's own battery settings: one step, remembered when asked to.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(new ComponentName("android", "Battery"));
        IntentFilter batterySettings = new IntentFilter(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        batterySettings.addCategory(Intent.CATEGORY_DEFAULT);
        // Implicit intents passed to startActivity resolve only to filters with CATEGORY_DEFAULT,
        // so without it the settings intent would find no activity.
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(new ComponentName("android", "Battery"), batterySettings);
        ActivityBatteryOptimizations_ battery = open(ActivityBatteryOptimizations_.class, ActivityBatteryOptimizations_.intent(app()).get());
        battery.findViewById(R.id.checkboxDontRemember).performClick();
        // After the checkbox click, the continue button starts the battery settings for a result.
        battery.findViewById(R.id.buttonContinue).performClick();
        IntentForResult settings = next(battery);
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, settings.intent.getAction());
        // Even a cancelled settings screen ends the battery screen with RESULT_OK.
        shadowOf(battery).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(battery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(battery).getResultCode());
        ActivityBatteryOptimizations_ again = open(ActivityBatteryOptimizations_.class, ActivityBatteryOptimizations_.intent(app()).get());
        // The choice was kept, so a second battery screen finishes at once with RESULT_OK without
        // showing its step.
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }
}
