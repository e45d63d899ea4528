// Stand-in for Google Play services' com.google.android.gms.maps.model.LatLngBounds
// (play-services-maps), a host that is not here. It holds only what the project uses.
package com.google.android.gms.maps.model;

/**
 * A latitude and longitude box, from its south-west to its north-east corner.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        // Unchecked here; the library throws IllegalArgumentException when the south latitude
        // exceeds the north.
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /**
     * The middle of the box; a box crossing the 180th meridian has its middle on the short side.
     */
    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2;
        double west = southwest.longitude;
        double east = northeast.longitude;
        double lng;
        if (west <= east) {
            lng = (west + east) / 2;
        } else {
            lng = (west + east + 360) / 2;
            if (lng > 180) {
                lng -= 360;
            }
        }
        return new LatLng(lat, lng);
    }

    /**
     * Grows a box to hold every point given.
     */
    public static final class Builder {

        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        public Builder() {
        }

        /**
         * Widens the box west or east, whichever takes less, so points either side of the 180th
         * meridian make a narrow box across it.
         */
        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double lng = point.longitude;
            if (Double.isNaN(west)) {
                west = lng;
                east = lng;
            } else if (!contains(lng)) {
                if (degreesEastOf(lng, east) < degreesEastOf(west, lng)) {
                    east = lng;
                } else {
                    west = lng;
                }
            }
            return this;
        }

        /**
         * Throws IllegalStateException when no point was included, as the library does.
         */
        public LatLngBounds build() {
            if (Double.isNaN(west)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }

        private boolean contains(double lng) {
            if (west <= east) {
                return west <= lng && lng <= east;
            }
            return west <= lng || lng <= east;
        }

        /** How far east "to" lies from "from", in 0 to 360 degrees. */
        private static double degreesEastOf(double to, double from) {
            double d = (to - from) % 360;
            return d < 0 ? d + 360 : d;
        }
    }
}
