// Stand-in for Google Play services' com.google.android.gms.maps.model.Marker (play-services-maps),
// a host that is not here. Made by GoogleMap.addMarker; it holds only the members the project calls.
package com.google.android.gms.maps.model;

/**
 * A marker on the map, keeping its position, rotation and visibility.
 */
public final class Marker {

    private LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private float rotation;
    private boolean visible = true;
    private boolean removed;

    /**
     * Made by the stand-in GoogleMap when a marker is added.
     */
    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.icon = options.icon;
        // The anchor is dropped here, though the Maps library places the icon by it.
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Takes the marker off the map; later changes to it show nowhere.
     */
    public void remove() {
        this.removed = true;
        this.visible = false;
    }
}
