package com.allefen.core_virtual.service.tracking.gps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.allefen.core_virtual.datastore.tracking.TrackingDataStore;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.tracking.CVTrackingWorker;

/**
 * A tracking worker fed by the device's GPS: fixes of LocationManager.GPS_PROVIDER arrive on the
 * worker's thread, are kept in lastLocation and handed to work() one by one.
 */
public abstract class CVTrackingGPS extends CVTrackingWorker<Location> implements LocationListener {

    /**
     * Fixes are asked for every second, whatever the distance moved.
     */
    private static final long MIN_TIME_MS = 1000;

    protected Location lastLocation;
    private LocationManager locationManager;

    public CVTrackingGPS(Context context, CVFeedbackService feedback, TrackingDataStore dataStore) {
        super(context, feedback, dataStore);
    }

    /**
     * Whether a session can get fixes: the fine location permission is granted and the GPS is on.
     * When not, the error is broadcast through the helper.
     */
    public static boolean canStart(Context context, CVBroadcastHelper<?> broadcastHelper) {
        // Checked in order: location service, permission, GPS. Only the first failure is
        // broadcast.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            broadcastHelper.sendErrorInit();
            return false;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            broadcastHelper.sendPermissionError();
            return false;
        }
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            broadcastHelper.sendGPSDisabled();
            return false;
        }
        return true;
    }

    /**
     * Runs on the worker's thread; fixes are then delivered on it.
     */
    @Override
    protected boolean startLocationProvider() {
        // Checked again on the worker's thread, because the permission or the GPS may have changed
        // since the service checked.
        if (!canStart(context, cvBroadcastHelper)) {
            return false;
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // The worker's looper is passed so that fixes are handled on the same thread as go and
            // stop.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, 0f, this, handler.getLooper());
        } catch (SecurityException e) {
            // The permission was revoked between the check and the request.
            cvBroadcastHelper.sendPermissionError();
            return false;
        }
        return true;
    }

    @Override
    protected void stopLocationProvider() {
        // Null when the provider never started: there is nothing to remove.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * The fix the user starts from becomes the first point of the track.
     */
    @Override
    protected void addFirstLocation() {
        // Null when no fix has arrived yet, and then no first point is added here.
        if (lastLocation != null) {
            addLocation(lastLocation);
        }
    }

    @Override
    public Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null fixes are ignored, and so are fixes that arrive after the session stopped.
        // lastLocation keeps the session's last fix.
        if (location == null || !isRunning()) return;
        lastLocation = location;
        work();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
