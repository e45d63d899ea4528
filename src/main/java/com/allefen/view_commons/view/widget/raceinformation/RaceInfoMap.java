package com.allefen.view_commons.view.widget.raceinformation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.allefen.core_commons.base.model.RaceInfoItem;
import com.allefen.view_commons.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A small map of the race route, drawn as a line with a marker at the start and one at the finish,
 * the camera fitting the whole route. The data is an object with a "route" array of points, or an
 * array of points, each with "lat" and "lng" (or "latitude" and "longitude"). The map itself takes
 * no gestures; the expand button hands the route points to the listener.
 */
public class RaceInfoMap extends RaceInfoExpandable<ArrayList<LatLng>> {

    /**
     * Null until the getMapAsync callback runs; every drawing method checks it.
     */
    protected GoogleMap mMap;
    protected TextView raceinfomap_name;
    protected View raceinfomap_more;

    private MapView raceinfomap_map;
    private FragmentManager fragmentManager;
    private RaceInfoItem item;
    private ArrayList<LatLng> points;
    /**
     * setData can run before the map is ready. This flag lets the map callback draw the data that
     * came first.
     */
    private boolean hasData;

    public RaceInfoMap(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.vc_view_raceinfo_map, this, true);
        raceinfomap_name = content.findViewById(R.id.raceinfomap_name);
        raceinfomap_more = content.findViewById(R.id.raceinfomap_more);
        raceinfomap_map = content.findViewById(R.id.raceinfomap_map);

        // points are read at tap time; before any data the listener gets an empty list, never
        // null.
        raceinfomap_more.setOnClickListener(v -> onExpand(this, raceinfomap_name.getText().toString(),
                points == null ? new ArrayList<>() : points));

        // A MapView outside a map fragment only works when given its lifecycle calls. It is
        // created with no saved state and resumed at once; of the later calls, only onDestroy is
        // passed on.
        raceinfomap_map.onCreate(null);
        raceinfomap_map.onResume();
        // If setData already ran, the route is drawn as soon as the map arrives.
        raceinfomap_map.getMapAsync(googleMap -> {
            mMap = googleMap;
            if (hasData) {
                setCameraMapAndPoints(item);
            }
        });
    }

    /**
     * The map is a MapView in this card's own layout, so it needs no fragment; the manager is only
     * kept.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** The view showing the map, e.g. for a shared element transition. */
    public View getMapView() {
        return raceinfomap_map;
    }

    /**
     * A null item keeps the name and points as they are and only redraws the map, which subclasses
     * holding their own points use. An item without route points throws, so the factory leaves the
     * card out.
     */
    @Override
    public void setData(RaceInfoItem item) {
        this.item = item;
        if (item != null) {
            raceinfomap_name.setText(item.getName());
            points = readPoints(item);
            // When this throws, points is already the empty list and hasData keeps its earlier
            // value.
            if (points.isEmpty()) {
                throw new IllegalArgumentException("Race info map without route points");
            }
        }
        // A null item with no earlier points still sets this; drawing then does nothing, because
        // the route is null.
        hasData = true;
        if (mMap != null) {
            setCameraMapAndPoints(item);
        }
    }

    /**
     * Redraws the route from the points last read; called once the map is ready and has data.
     */
    protected void setCameraMapAndPoints(RaceInfoItem item) {
        if (mMap != null) {
            // Set on every redraw; the card map takes no touches, and expanding goes through the
            // button.
            mMap.getUiSettings().setAllGesturesEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            // Cleared first so a redraw does not stack a second route and more markers.
            mMap.clear();
            setRaceMapRoute(points);
            centerMapCamera(points);
        }
    }

    /** Draws the route and its start and finish markers; nothing for a null or empty route. */
    protected void setRaceMapRoute(List<LatLng> route) {
        if (mMap == null || route == null || route.isEmpty()) {
            return;
        }
        mMap.addPolyline(new PolylineOptions().addAll(route)
                .color(ContextCompat.getColor(getContext(), R.color.vc_raceinfo_route)).width(dp(4)));
        mMap.addMarker(new MarkerOptions().position(route.get(0)));
        // A one-point route gets a single marker.
        if (route.size() > 1) {
            mMap.addMarker(new MarkerOptions().position(route.get(route.size() - 1)));
        }
    }

    /**
     * Fits the camera to the route with a small margin; when the bounds cannot be fitted it centres
     * on them at a city-wide zoom.
     */
    protected void centerMapCamera(List<LatLng> route) {
        if (mMap == null || route == null || route.isEmpty()) {
            return;
        }
        // build() needs at least one point, which the empty check above ensures.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : route) {
            builder.include(point);
        }
        LatLngBounds bounds = builder.build();
        try {
            // Bounds with padding throw IllegalStateException while the map has no size yet, for
            // example before layout. Zoom 13 is the fallback.
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, dp(24)));
        } catch (IllegalStateException e) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 13));
        }
    }

    @Override
    public void destroyView() {
        // Ends the MapView's lifecycle; the map must not be used after this.
        raceinfomap_map.onDestroy();
    }

    /**
     * "route" in an object wins over the array form. A point missing either coordinate is skipped.
     * Non-numeric text makes parseDouble throw NumberFormatException out of setData. Numbers come
     * back as text, e.g. 48.85 as "48.85".
     */
    private static ArrayList<LatLng> readPoints(RaceInfoItem item) {
        JsonArray route = null;
        JsonObject object = item.getDataAsObject();
        if (object != null && object.has("route")) {
            route = object.get("route").getAsJsonArray();
        } else if (item.getDataAsArray() != null) {
            route = item.getDataAsArray();
        }
        ArrayList<LatLng> result = new ArrayList<>();
        if (route != null) {
            for (JsonElement element : route) {
                // A point that is not an object throws.
                JsonObject point = element.getAsJsonObject();
                String lat = getText(point, "lat", "latitude");
                String lng = getText(point, "lng", "longitude");
                if (!lat.isEmpty() && !lng.isEmpty()) {
                    result.add(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
                }
            }
        }
        return result;
    }
}
