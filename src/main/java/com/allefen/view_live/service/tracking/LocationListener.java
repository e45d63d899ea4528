/*
 * Implements Android's LocationListener by copying each reported fix into one Location object made
 * for the given provider and raising the acquired flag. The status and provider callbacks do
 * nothing.
 */
package com.allefen.view_live.service.tracking;

import android.location.Location;
import android.os.Bundle;

/**
 * Keeps the last location one provider reported, and whether a fix has come since it was last
 * cleared.
 */
public class LocationListener implements android.location.LocationListener {

    private final Location lastLocation;
    private boolean acquired;

    public LocationListener(String provider) {
        lastLocation = new Location(provider);
    }

    @Override
    public void onLocationChanged(Location location) {
        // set() copies the fix into the same object, so a Location taken from getLastLocation()
        // changes in place on the next update.
        lastLocation.set(location);
        acquired = true;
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

    public boolean isAcquired() {
        return acquired;
    }

    public void setAcquired(boolean acquired) {
        this.acquired = acquired;
    }

    public Location getLastLocation() {
        return lastLocation;
    }
}
