// Stand-in for Google Play services' com.google.android.gms.maps.model.MarkerOptions
// (play-services-maps), a host that is not here. It holds only the setters the project calls.
package com.google.android.gms.maps.model;

/**
 * What a new marker looks like and where it goes.
 */
public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;
    float anchorU = 0.5f;
    float anchorV = 1f;
    String title;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * The point of the image placed on the position, as fractions of its width and height.
     */
    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
