// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor
// (play-services-maps), a host that is not here. Made by BitmapDescriptorFactory.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * An image for a marker.
 */
public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
