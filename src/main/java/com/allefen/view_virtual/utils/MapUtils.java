/*
 * Computes the largest map zoom that fits given bounds and converts between the app's coordinate
 * models, Google Maps LatLng and Android Location. For zoom, latRad projects each latitude, the
 * span becomes a fraction of the world, and zoom turns each fraction into a whole log2 level; list
 * conversions skip elements that throw.
 */
package com.allefen.view_virtual.utils;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_virtual.model.tracking.CVTrackItem;

import java.util.ArrayList;
import java.util.List;

public class MapUtils {

    /**
     * Pixel size of the whole world at zoom 0; each zoom level doubles it.
     */
    private static final int WORLD_PX_HEIGHT = 256;

    private static final int WORLD_PX_WIDTH = 256;

    private static final int ZOOM_MAX = 21;

    /**
     * Natural log of 2; dividing a natural log by it gives log base 2.
     */
    private static final double LN2 = 0.6931471805599453;

    // Highest zoom level at which the bounds fit into a map of the given pixel size
    public static int getBoundsZoomLevel(LatLngBounds bounds, int
            mapWidthPx, int mapHeightPx) {
        LatLng ne = bounds.northeast;
        LatLng sw = bounds.southwest;
        double latFraction = (latRad(ne.latitude)-latRad(sw.latitude))/Math.PI;
        double lngDiff = ne.longitude - sw.longitude;
        // A negative difference means the bounds cross the 180th meridian, e.g. sw 170 and ne -170
        // give -340, corrected to 20, a fraction of 20/360.
        double lngFraction = ((lngDiff<0)?(lngDiff+360):lngDiff)/360;
        int latZoom = (int) zoom(mapHeightPx, WORLD_PX_HEIGHT, latFraction);
        int lngZoom = (int) zoom(mapWidthPx, WORLD_PX_WIDTH, lngFraction);
        // Taking the smaller level keeps both axes inside the map.
        int result = Math.min(latZoom, lngZoom);
        return (int) Math.min(result, ZOOM_MAX);

    }

    // Mercator projection of the latitude, clamped to [-PI, PI] before halving
    private static double latRad(double lat) {
        double sin = Math.sin(lat * Math.PI / 180);
        // At latitude 90 the divisor is 0 and the log is infinite, which the clamp below turns
        // into PI.
        double radX2 = Math.log((1 + sin) / (1 - sin)) / 2.0;
        return Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2;
    }

    /**
     * Example: 512 px over 256 px with fraction 0.25 gives log2(8) = 3; a zero fraction is
     * replaced by 0.1 to avoid dividing by zero.
     */
    private static double zoom( int mapPx, int worldPx, double fraction) { return
            Math.floor(Math.log((float) mapPx / worldPx / (fraction==0?0.1f:fraction)) / LN2);
    }

    public static CVMap toCVMap(List<Point> map) {
        ArrayList<CVLatLng> route = new ArrayList<>();
        // A null list throws here uncaught; a point that throws during conversion is logged and
        // dropped, so the route can be shorter than the input.
        for (Point point : map) {
            try {
                route.add(toCVLatLng(point));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CVMap result = new CVMap();
        result.setRoute(route);
        return result;
    }

    private static CVLatLng toCVLatLng(Point point) {
        CVLatLng result = new CVLatLng();
        // Unboxing a null latitude or longitude throws, which toCVMap catches.
        result.setLat((float) point.getLat().doubleValue());
        result.setLng((float) point.getLng().doubleValue());
        return result;
    }

    public static LatLng toLatLng(CVLatLng point) {
        return new LatLng(point.getLat(), point.getLng());
    }

    public static List<LatLng> toLatLng(CVMap map) {
        List<LatLng> result = new ArrayList<>();
        // A null map or null route yields an empty list rather than null.
        if (map!= null && map.getRoute() != null) {
            for (CVLatLng item : map.getRoute()) {
                try {
                    result.add(toLatLng(item));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static LatLng toLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    public static Location toLocation(CVLatLng point) {
        Location result = new Location("");
        result.setLatitude(point.getLat());
        result.setLongitude(point.getLng());
        return result;
    }

    public static Location toLocation(CVTrackItem point) {
        Location result = new Location("");
        result.setLatitude(point.getLat());
        result.setLongitude(point.getLon());
        return result;
    }
}
