// Stand-in for Google Play services' com.google.android.gms.maps.model.Polyline
// (play-services-maps), a host that is not here. Made by GoogleMap.addPolyline; it holds only the
// members the project calls.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line on the map, keeping its points, colour and visibility.
 */
public final class Polyline {

    private List<LatLng> points;
    private int color;
    private final float width;
    private boolean visible = true;

    /**
     * Made by the stand-in GoogleMap when a polyline is added.
     */
    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
        // Geodesic and pattern are dropped here, though the Maps library keeps and draws both.
        this.width = options.width;
    }

    /**
     * Keeps a copy, as the library does.
     */
    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
