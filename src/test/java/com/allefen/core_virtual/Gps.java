package com.allefen.core_virtual;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.core_virtual.model.CVTrackingFullStatus;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.core_virtual.service.tracking.CVTrackingServiceListener;
import com.allefen.core_virtual.service.tracking.CVTrackingSubService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.api.ApiStandIn;

/**
 * The phone around core_virtual's tracking, as App built it: the intents the app starts go to one
 * CVTrackingSubService (Robolectric runs no started service by itself), GPS fixes come from
 * Robolectric's LocationManager, and what the tracking service tells its listeners is kept.
 */
final class Gps implements CVTrackingServiceListener {

    static final double LAT = 40.4168;
    static final double LNG = -3.7038;

    final Application app;
    final CVServiceFactory factory;
    final CVTrackingService tracking;
    final List<CVTrackingFullStatus> reports = new CopyOnWriteArrayList<>();
    final List<String> errors = new CopyOnWriteArrayList<>();
    private final LocationManager locationManager;
    private ServiceController<CVTrackingSubService> service;
    private int startId;
    private int read;
    /**
     * Fixes are stamped from this fixed time, 30 s apart, so durations and paces come out the same
     * on every run.
     */
    private long time = 1700000000000L;

    /** With allowed, the fine location permission is granted and the GPS is on. */
    Gps(boolean allowed) throws IOException {
        ApiStandIn.start();
        app = RuntimeEnvironment.getApplication();
        // Read only after the application exists, so the tests drive the same factory the app
        // works with.
        factory = CVServiceFactory.getLastInstance();
        tracking = factory.provideTrackingService();
        // Registered before any session starts, so next() misses no report.
        tracking.registerListener(this);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With allowed false, both the permission and the provider are off. A test can grant the
        // permission on its own to reach the GPS-off error.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, allowed);
        if (allowed) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /** Hands the intents the app has started to the tracking service, as Android would. */
    void deliver() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // One service instance takes every intent, created from the first one, as Android
            // keeps a running service. Each start gets a new start id.
            if (service == null) {
                service = Robolectric.buildService(CVTrackingSubService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** A GPS fix 30 s after the one before, once the session listens to the GPS. */
    void fix(double lat, double lng, float accuracy) throws InterruptedException {
        // A fix sent before the session registers for GPS updates would reach no one, so this
        // waits for a GPS listener first.
        until(() -> !shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        time += 30000;
        location.setTime(time);
        // Elapsed realtime moves with the fix time, in nanoseconds: each 30000 ms step is
        // 30000000000 ns.
        location.setElapsedRealtimeNanos(time * 1000000L);
        shadowOf(locationManager).simulateLocation(location);
    }

    /** The next report of the status, waited for. */
    CVTrackingFullStatus next(CVTrackingStatus status) throws InterruptedException {
        CVTrackingFullStatus[] found = new CVTrackingFullStatus[1];
        until(() -> {
            // read moves past every report it looks at, whether it matches or not. Each report is
            // consumed once, and a later call sees only newer ones.
            for (; found[0] == null && read < reports.size(); read++) {
                found[0] = reports.get(read).getStatus() == status ? reports.get(read) : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Ends the session and its worker thread. */
    void close() {
        // A test that never delivered an intent has no service to destroy.
        if (service != null) {
            service.destroy();
        }
    }

    /** Waits until the condition holds, letting the main looper run meanwhile. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // 20 s at most. The main looper is idled each round so that posted callbacks, and the
        // reports they send, get to run.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    @Override
    public void onStatusChanged(CVTrackingFullStatus status) {
        reports.add(status);
    }

    @Override
    public void onError() {
        errors.add("error");
    }

    @Override
    public void onErrorPermission() {
        errors.add("permission");
    }

    @Override
    public void onErrorGPSDisabled() {
        errors.add("gps disabled");
    }

    @Override
    public void onOk() {
    }
}
