// Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdate (play-services-maps),
// a host that is not here. Made by CameraUpdateFactory and applied by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move, worked out from the camera position the map has when it is applied.
 */
public final class CameraUpdate {

    /** Turns the current camera position into the new one. */
    interface Move {
        CameraPosition apply(CameraPosition current);
    }

    private final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }

    CameraPosition apply(CameraPosition current) {
        return move.apply(current);
    }
}
