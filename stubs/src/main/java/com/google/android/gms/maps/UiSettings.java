// Stand-in for Google Play services' com.google.android.gms.maps.UiSettings (play-services-maps),
// a host that is not here. It holds only the setters the project calls and keeps their values.
package com.google.android.gms.maps;

/**
 * The map's gesture and control switches. The stand-in map draws no controls and takes no
 * gestures, so the values are only kept.
 */
public final class UiSettings {

    private boolean mapToolbarEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean compassEnabled = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        this.mapToolbarEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        this.rotateGesturesEnabled = enabled;
    }

    /**
     * Sets the rotate, scroll, zoom and tilt gestures together.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        this.rotateGesturesEnabled = enabled;
        this.scrollGesturesEnabled = enabled;
        this.zoomGesturesEnabled = enabled;
        this.tiltGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        this.compassEnabled = enabled;
    }
}
