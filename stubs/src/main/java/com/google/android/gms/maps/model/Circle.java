// Stand-in for Google Play services' com.google.android.gms.maps.model.Circle (play-services-maps),
// a host that is not here. Made by GoogleMap.addCircle; it holds only the members the project calls.
package com.google.android.gms.maps.model;

/**
 * A circle on the map, keeping its centre and radius in metres.
 */
public final class Circle {

    private LatLng center;
    private double radius;
    private final int fillColor;
    private final int strokeColor;

    /**
     * Made by the stand-in GoogleMap when a circle is added.
     */
    public Circle(CircleOptions options) {
        this.center = options.center;
        this.radius = options.radius;
        this.fillColor = options.fillColor;
        this.strokeColor = options.strokeColor;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
