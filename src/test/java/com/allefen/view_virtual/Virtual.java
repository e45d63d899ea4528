package com.allefen.view_virtual;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.allefen.app_full.App;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.service.tracking.CVTrackingSubService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the virtual race screen tests share: App as Robolectric creates it, waits that let the main
 * looper's clock run, results handed between screens, and the phone's GPS (the intents the app
 * starts go to one CVTrackingSubService, fixes come from Robolectric's LocationManager).
 */
final class Virtual {

    static final double LAT = 40.4168;
    static final double LNG = -3.7038;
    /**
     * Every screen opened through open(), so close() can destroy it.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * One service for the whole test, as Android keeps one running instance for all its start
     * intents.
     */
    private static ServiceController<CVTrackingSubService> service;
    /**
     * Each startCommand gets a new id, as Android gives them.
     */
    private static int startId;
    /**
     * Shared by every fix and only moved forward, so fixes stay 30 s apart and in order, across
     * tests too.
     */
    private static long time = 1700000000000L;

    static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /** What the event selector stores for a training of bib 502 in virtual-10k's 10K (the race as given). */
    static CVTrackingPayload training(String race) {
        CVTrackingPayload payload = new CVTrackingPayload();
        payload.setAppId("demo");
        payload.setRaceId("103");
        payload.setRaceSlug(race);
        payload.setEventId("1031");
        payload.setEventIndex("10K anywhere");
        payload.setInscription(new CVInscription(Collections.singletonMap("dorsal", "502")));
        payload.setIsTraining(true);
        return payload;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    static void until(BooleanSupplier condition) throws Exception {
        // Wall-clock limit of 20 s, so a condition that never holds fails the test rather than
        // hanging it.
        long end = System.currentTimeMillis() + 20000;
        // Work already due runs before the condition is first checked.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Gives other threads time to move on between checks.
            Thread.sleep(10);
            deliver();
            // 50 ms of looper clock a pass, so delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The screen that from started for a result, once it has. */
    static IntentForResult next(Activity from) throws Exception {
        IntentForResult[] next = new IntentForResult[1];
        until(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    /** Hands the result that a finished screen set back to the screen that started it. */
    static void back(Activity to, IntentForResult started, Activity finished) {
        shadowOf(to).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Hands the intents the app has started to the tracking service, as Android would. */
    static void deliver() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (service == null) {
                // The first intent creates the service; later intents reuse it.
                service = Robolectric.buildService(CVTrackingSubService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** A GPS fix 30 s after the one before, once the session listens to the GPS. */
    static void fix(double lat, double lng, float accuracy) throws Exception {
        LocationManager manager = app().getSystemService(LocationManager.class);
        // A fix simulated before the session has a GPS listener would reach no one.
        until(() -> !shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        time += 30000;
        location.setTime(time);
        // Elapsed realtime in nanoseconds, from the same milliseconds x 1,000,000.
        location.setElapsedRealtimeNanos(time * 1000000L);
        shadowOf(manager).simulateLocation(location);
    }

    /**
     * Closes the screens, ends the tracking session and its worker thread, and drops the session's
     * payload: LocalBroadcastManager is one per process, so this test's tracking screens and
     * tracking service would still hear the next test's session and archive the payload again.
     */
    static void close() {
        app().getCoreVirtualServiceModule().provideTrackingDataStore().clearCurrentPayload();
        for (ActivityController<?> controller : opened) {
            // pause, stop, destroy keeps Android's lifecycle order.
            controller.pause().stop().destroy();
        }
        opened.clear();
        if (service != null) {
            service.destroy();
            // Null, so the next test's first intent builds a new service.
            service = null;
        }
    }
}
