// Stand-in for Google Play services' com.google.android.gms.maps.model.LatLng (play-services-maps),
// a host that is not here. It holds only what the project uses: the two coordinates and the
// constructor. It is Serializable (the library's is Parcelable) because view_selector's
// FragmentRaceInformation hands an ArrayList<LatLng> on as a Serializable extra.
package com.google.android.gms.maps.model;

import java.io.Serializable;

/**
 * A point as latitude and longitude, in degrees.
 */
public final class LatLng implements Serializable {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Unlike the library: no clamping, no wrapping, identity equality.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
