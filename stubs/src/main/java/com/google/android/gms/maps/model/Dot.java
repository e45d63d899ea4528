// Stand-in for Google Play services' com.google.android.gms.maps.model.Dot (play-services-maps), a
// host that is not here.
package com.google.android.gms.maps.model;

/**
 * A dot in a polyline's stroke pattern.
 */
public final class Dot extends PatternItem {

    public Dot() {
    }
}
