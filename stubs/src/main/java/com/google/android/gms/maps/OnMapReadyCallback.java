// Stand-in for Google Play services' com.google.android.gms.maps.OnMapReadyCallback
// (play-services-maps), a host that is not here. It holds only what the project uses.
package com.google.android.gms.maps;

/**
 * Called with the map once it can be used.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
