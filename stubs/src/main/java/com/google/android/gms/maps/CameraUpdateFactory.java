// Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdateFactory
// (play-services-maps), a host that is not here. It holds only the factories the project calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Makes camera moves for GoogleMap.moveCamera and animateCamera.
 */
public final class CameraUpdateFactory {

    /** The stand-in map has no size, so bounds are fitted as if into a tile of this many pixels. */
    private static final double FIT_PIXELS = 1024;

    private static final double WORLD_PIXELS = 256;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate(current -> cameraPosition);
    }

    /**
     * Keeps the bearing and tilt the camera has.
     */
    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(current -> new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    /**
     * Centres the bounds, facing north and looking straight down, at the highest zoom at which the
     * bounds fit a square of FIT_PIXELS less the padding on each side.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        // Never throws. The library throws IllegalStateException when this is applied before the
        // map has been laid out.
        return new CameraUpdate(current -> {
            double pixels = Math.max(1, FIT_PIXELS - 2 * padding);
            double latSpan = Math.abs(bounds.northeast.latitude - bounds.southwest.latitude);
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            if (lngSpan < 0) {
                lngSpan += 360;
            }
            double span = Math.max(Math.max(latSpan, lngSpan), 1e-6);
            double zoom = Math.log(pixels / WORLD_PIXELS * 360 / span) / Math.log(2);
            zoom = Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, Math.floor(zoom)));
            return new CameraPosition(bounds.getCenter(), (float) zoom, 0, 0);
        });
    }
}
