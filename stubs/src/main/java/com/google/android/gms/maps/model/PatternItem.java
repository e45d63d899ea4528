// Stand-in for Google Play services' com.google.android.gms.maps.model.PatternItem
// (play-services-maps), a host that is not here.
package com.google.android.gms.maps.model;

/**
 * One element of a polyline's stroke pattern.
 */
public class PatternItem {

    PatternItem() {
    }
}
