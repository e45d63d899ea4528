// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap (play-services-maps), a
// host that is not here. The map is ready at once, draws nothing on screen, and keeps what is put
// on it: its markers, lines, circles, style and camera. It holds only the members the project
// calls.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map that keeps its markers, polylines, circles and camera position. Camera moves take effect at
 * once, animated or not, and the map counts as loaded as soon as it exists.
 */
public final class GoogleMap {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    /** Told when the user taps a marker; return true to stop the default behaviour. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Told once the map has finished loading. */
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    /** Told with a picture of the map. */
    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    /** Size of a snapshot's sides, in pixels; the stand-in map has no view size of its own. */
    private static final int SNAPSHOT_SIZE = 512;
    private static final int LAND_COLOUR = 0xFFE8E6E1;

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private OnMarkerClickListener onMarkerClickListener;
    private MapStyleOptions mapStyle;
    private boolean buildingsEnabled = true;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    /**
     * Removes every marker, polyline and circle; the camera stays where it is.
     */
    public void clear() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        polylines.clear();
        circles.clear();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition);
    }

    /**
     * There is nothing to animate, so this is the same as moveCamera.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Camera moves finish at once, so there is never an animation to stop.
     */
    public void stopAnimation() {
    }

    public float getMaxZoomLevel() {
        // A fixed value, where the library's depends on the map type and the place in view.
        return MAX_ZOOM;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    /**
     * Stands in for the user tapping the marker with this title: the marker-click listener is
     * told of it. Answers whether such a marker is on the map.
     */
    public boolean tapMarker(String title) {
        for (Marker marker : markers) {
            if (title.equals(marker.getTitle())) {
                if (onMarkerClickListener != null) {
                    // The return value is ignored. On false, the library centres the camera on the
                    // marker and opens its info window; this stub does neither.
                    onMarkerClickListener.onMarkerClick(marker);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The map is always loaded, so the callback is told at once.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    /**
     * Hands over, before returning, a square picture of the map: the land colour with the visible
     * polylines drawn on it, fitted to the picture.
     */
    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(SNAPSHOT_SIZE, SNAPSHOT_SIZE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(LAND_COLOUR);
        double south = Double.MAX_VALUE, north = -Double.MAX_VALUE, west = Double.MAX_VALUE, east = -Double.MAX_VALUE;
        for (Polyline polyline : polylines) {
            for (LatLng point : polyline.getPoints()) {
                south = Math.min(south, point.latitude);
                north = Math.max(north, point.latitude);
                west = Math.min(west, point.longitude);
                east = Math.max(east, point.longitude);
            }
        }
        if (south <= north) {
            double margin = SNAPSHOT_SIZE * 0.1;
            double scale = (SNAPSHOT_SIZE - 2 * margin) / Math.max(Math.max(north - south, east - west), 1e-9);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            for (Polyline polyline : polylines) {
                if (!polyline.isVisible() || polyline.getPoints().isEmpty()) {
                    continue;
                }
                Path path = new Path();
                boolean first = true;
                for (LatLng point : polyline.getPoints()) {
                    float x = (float) (margin + (point.longitude - west) * scale);
                    float y = (float) (SNAPSHOT_SIZE - margin - (point.latitude - south) * scale);
                    if (first) {
                        path.moveTo(x, y);
                        first = false;
                    } else {
                        path.lineTo(x, y);
                    }
                }
                paint.setColor(polyline.getColor());
                paint.setStrokeWidth(Math.max(1f, polyline.getWidth() / 4f));
                canvas.drawPath(path, paint);
            }
        }
        callback.onSnapshotReady(bitmap);
    }

    public void setBuildingsEnabled(boolean enabled) {
        this.buildingsEnabled = enabled;
    }

    /**
     * Keeps the style; returns true, as every style is taken.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        // The library returns false for a style it cannot parse.
        this.mapStyle = style;
        return true;
    }
}
