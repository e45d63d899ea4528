// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMapOptions
// (play-services-maps), a host that is not here. The project only creates it with no options set.
package com.google.android.gms.maps;

/**
 * Options for a new map; the project sets none.
 */
public final class GoogleMapOptions {

    public GoogleMapOptions() {
    }
}
