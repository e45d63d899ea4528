/*
 * Draws a race route on a Google map with a narrower overlay line, start and "good location"
 * markers, a dotted go-back line, and 2D and 3D versions of the position and goal markers, and
 * keeps the camera on whichever of them are visible. Each marker or line is paired with a
 * MarkerStatus or PolyLineStatus that remembers its wanted position, rotation, points and
 * visibility. Setters can therefore be called before the map object exists, and apply() replays
 * the stored state once it is created. Public setters update a status and then call updateCamera,
 * which collects the visible positions and either fits them in bounds or centres on a single
 * point. setViewMode switches which marker versions are shown and whether the camera is tilted.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.utils.MapUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Este mapa se encarga de mostrar un mapa con la trayectoria mas otros elementos enfocado desde el
 * punto de vista de la carrera en curso (como en navegacion), asi como poder cambiar de 2D/3D.
 */
public class NavigationMap extends ResultMap {

    /**
     * FOCUS_TO_LOCATIONS_2D fits all visible points with no tilt. FOCUS_MY_LOCATION_3D adds
     * cameraBearing and a DEGREES_3D tilt, and leaves the start POI out of the framing.
     */
    public enum ViewMode {FOCUS_TO_LOCATIONS_2D, FOCUS_MY_LOCATION_3D}

    /**
     * The starting mode matches the visibility flags set in initialize: the 2D position and goal
     * statuses start visible and the 3D ones start hidden.
     */
    private ViewMode viewMode = ViewMode.FOCUS_TO_LOCATIONS_2D;

    private Marker poiStart = null;
    private MarkerStatus poiStartStatus;

    private Marker poiGoodLocation = null;
    private MarkerStatus poiGoodLocationStatus;


    /**
     * Degrees passed to the camera builder. Only the 3D branches of centerCamera and
     * _setCameraPosition read it.
     */
    private int cameraBearing = 0;
    /**
     * Tilt in degrees used for every 3D camera position.
     */
    private final int DEGREES_3D = 60;

    /**
     * The 2D position marker itself is the inherited myPositionMarker; only the 3D marker is
     * declared here.
     */
    private MarkerStatus myPositionMarkerStatus, myPositionMarker3DStatus;
    private Marker myPositionMarker3D;

    /**
     * Only the 3D goal marker is declared here; the 2D one is the inherited goalMarker, attached
     * in setRaceMapPoints.
     */
    private MarkerStatus goalMarker2DStatus, goalMarker3DStatus;
    private Marker goalMarker3D;

    /**
     * Drawn at width 30 over trackPolyline. setPointsCleared replaces its points with the last
     * good location followed by the route points after the cleared ones.
     */
    private Polyline trackTraveledPolyline;
    /**
     * Resolved once from resources. setPointsCleared compares them against the track's current
     * colour.
     */
    private int trackColorGray, trackColorPrimary;

    private Polyline goBackPolyline;
    private PolyLineStatus goBackPolylineStatus;

    public NavigationMap(@NonNull Context context) {
        super(context);
        initialize();
    }

    public NavigationMap(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public NavigationMap(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Only the 2D position marker, the 2D goal and the start POI start visible. The good-location
     * POI, the 3D variants and the go-back line start hidden and need an explicit visibility or
     * mode change before they show.
     */
    private void initialize() {
        this.myPositionMarkerStatus = new MarkerStatus(true);
        this.myPositionMarker3DStatus = new MarkerStatus(false);
        this.poiStartStatus = new MarkerStatus(true);
        this.poiGoodLocationStatus = new MarkerStatus(false);
        this.goalMarker2DStatus = new MarkerStatus(true);
        this.goalMarker3DStatus = new MarkerStatus(false);
        this.trackColorGray = ContextCompat.getColor(getContext(), R.color.grannySmith);
        this.trackColorPrimary = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        this.goBackPolylineStatus = new PolyLineStatus(false);
    }

    /**
     * After the parent's setup, 3D buildings are turned off and the dark style from the commons
     * raw resources is applied.
     */
    @Override
    protected void onGoogleMapsReady() {
        super.onGoogleMapsReady();

        googleMapRef.setBuildingsEnabled(false);
        googleMapRef.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(),
                com.allefen.view_commons.R.raw.map_style_dark));
    }

    /**
     * Draws three stacked polylines: a 90 px translucent black outline, the 50 px primary track
     * kept in trackPolyline so setPointsCleared can recolour it, and a 30 px line that starts at
     * the first point only. A null route draws nothing. An empty route draws the first two lines
     * with no points and skips the third, because route.get(0) would fail.
     */
    @Override
    protected void setRaceMapRoute(List<LatLng> route, GoogleMap googleMap) {
        if (route != null) {
            googleMap.addPolyline(new PolylineOptions().addAll(route).color(0x40000000).width(90f));
            trackPolyline = googleMap.addPolyline(new PolylineOptions().addAll(route).color(trackColorPrimary).width(50f));
        }
        if (route != null && route.size() > 0) {
            trackTraveledPolyline = googleMap.addPolyline(new PolylineOptions().add(route.get(0)).color(trackColorPrimary).width(30f));
        }
    }

    public void setGoodLocationPOI(CVLatLng poi){
        if(poi == null){
            // A null POI removes the marker and hides its status, so updateCamera stops framing
            // it. The poiGoodLocation field is cleared, so a later call creates a new marker.
            poiGoodLocationStatus.remove().setVisible(false);
            poiGoodLocation = null;
            updateCamera();
        } else {
            secureAction(()-> {
                // The marker is built only on the first call. apply() pushes the stored
                // visibility, which is false by default, so the new marker stays hidden until
                // setGoodLocationPOIVisible(true).
                if (poiGoodLocation == null) {
                    View marker = loadMarkerView(getContext(), R.layout.vv_map_poi_good, 48);
                    poiGoodLocation = googleMapRef.addMarker(new MarkerOptions()
                            .position(new LatLng(poi.getLat().floatValue(), poi.getLng().floatValue()))
                            .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFromView(marker))).anchor(0.5f, 1f));
                    poiGoodLocationStatus.to(poiGoodLocation).apply();
                }
                // The position goes through the status on every call, so updateCamera can read it
                // and an existing marker is moved without being recreated.
                poiGoodLocationStatus.setPosition(new LatLng(poi.getLat().floatValue(), poi.getLng().floatValue()));
                updateCamera();
            });
        }
    }

    /**
     * This only changes the flag and the marker. It does not reframe the camera until something
     * else calls updateCamera.
     */
    public void setGoodLocationPOIVisible(boolean visible){
        poiGoodLocationStatus.setVisible(visible);
    }

    /**
     * Dibuja una linea segmentada desde {@code start} a {@code end}. Solo puede ser uno, por lo que
     * si ya esta dibujado lo resetea con estos datos.
     * @param start Punto de inicio {@link LatLng}
     * @param end Punto de fin {@link LatLng}
     */
    public void setGoBackLine(LatLng start, LatLng end){
        secureAction(()-> {
            // The line is created once, with a single Dot pattern item and geodesic segments.
            // Later calls only move its two endpoints. Its status starts hidden, so it shows only
            // after setGoBackLineVisible(true), and updateCamera never frames it.
            if (goBackPolyline == null){
                List<PatternItem> pattern = new ArrayList<>();
                pattern.add(new Dot());
                PolylineOptions polylineOptions = new PolylineOptions().add(start, end)
                    .color(trackColorGray).width(20).geodesic(true).pattern(pattern);
                goBackPolyline = googleMapRef.addPolyline(polylineOptions);
                goBackPolylineStatus.to(goBackPolyline).setPoints(start, end).apply();
            } else {
                goBackPolylineStatus.setPoints(start, end);
            }
        });
    }

    public void setGoBackLineVisible(boolean visible){
        this.goBackPolylineStatus.setVisible(visible);
    }

    /**
     * Establece el marcador de inicio de carrera con la rotacion y la posicion dada, si la posicion
     * es {@code null}, se ocultara el marcador.
     * @param exitLocation Posicion de salida
     * @param rotation Rotacion del PIN.
     */
    public void setStartPOI(LatLng exitLocation, int rotation) {
        if (exitLocation == null) {
            // Same pattern as setGoodLocationPOI: the status loses its marker and poiStart is
            // cleared, so a later call creates a new marker.
            poiStartStatus.remove().setVisible(false);
            poiStart = null;
            updateCamera();
        } else {
            secureAction(()-> {
                // The rotation is applied to the layout image before it is rendered into the
                // bitmap. It therefore takes effect only when the marker is first created, and
                // later calls with a different rotation only move the marker.
                if (poiStart == null) {
                    View markerExit = loadMarkerView(getContext(), R.layout.vv_map_poi_start, 42);
                    View markerExitImage = markerExit.findViewById(com.allefen.view_commons.R.id.marker_exit_image);
                    markerExitImage.setRotation(rotation);

                    poiStart = googleMapRef.addMarker(new MarkerOptions().position(exitLocation)
                            .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFromView(markerExit))).anchor(.5f, 0.5f));
                    // The position is stored before the status is attached, so apply() places the
                    // new marker from the status along with its visibility and rotation.
                    poiStartStatus.setPosition(exitLocation).to(poiStart).apply();
                } else {
                    poiStartStatus.setPosition(exitLocation);
                }
                updateCamera();
            });
        }
    }

    public void setStartPOIVisible(boolean visible){
        poiStartStatus.setVisible(visible);
    }

    /**
     * A null result from the inherited getLatLngBounds leaves the camera untouched. The 2D branch
     * animates a bounds fit with 40 dp padding.
     */
    private void centerCamera(List<LatLng> locations){
        LatLngBounds bounds = getLatLngBounds(locations);
        if(bounds != null) {
            try {
                if (viewMode == ViewMode.FOCUS_TO_LOCATIONS_2D) {
                    googleMapRef.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, dpToPx(40)));
                } else if (viewMode == ViewMode.FOCUS_MY_LOCATION_3D) {
                    // In 3D mode the bounds fit is applied first with an instant move to get the
                    // zoom, then bearing and tilt are set on top at that zoom. Any running
                    // animation is stopped so it cannot override these moves.
                    googleMapRef.stopAnimation();
                    googleMapRef.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, dpToPx(40)));
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(bounds.getCenter())
                            .zoom(googleMapRef.getCameraPosition().zoom)
                            .bearing(cameraBearing)
                            .tilt(DEGREES_3D)
                            .build();
                    googleMapRef.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            } catch (Exception e){
                // The fallback centres on the bounds centre through _setCameraPosition. For
                // example, a bounds update throws when the map view has not been laid out yet, and
                // then the camera is centred instead.
                try {
                    _setCameraPosition(bounds.getCenter());
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Used when only one location is visible, or as a fallback. 2D zooms to the map's maximum
     * level. 3D uses one level less, so a maximum of 21 gives zoom 20, plus cameraBearing and the
     * DEGREES_3D tilt.
     */
    private void _setCameraPosition(LatLng latLng){
        if (viewMode == ViewMode.FOCUS_TO_LOCATIONS_2D) {
            googleMapRef.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, googleMapRef.getMaxZoomLevel()));
        } else if (viewMode == ViewMode.FOCUS_MY_LOCATION_3D) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)
                .zoom(googleMapRef.getMaxZoomLevel() - 1)
                .bearing(cameraBearing)
                .tilt(DEGREES_3D)
                .build();
            googleMapRef.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    @Override
    protected void updateCamera() {
        // Positions are collected before secureAction, as a snapshot at call time. isVisible()
        // also requires a position, so no null point is ever added.
        List<LatLng> locations = new ArrayList<>();
        if(poiStartStatus.isVisible() && viewMode == ViewMode.FOCUS_TO_LOCATIONS_2D){
            locations.add(poiStartStatus.getPosition());
        }
        if(poiGoodLocationStatus.isVisible()){
            locations.add(poiGoodLocationStatus.getPosition());
        }
        if(myPositionMarkerStatus.isVisible()){
            locations.add(myPositionMarkerStatus.getPosition());
        }
        if(myPositionMarker3DStatus.isVisible()){
            locations.add(myPositionMarker3DStatus.getPosition());
        }
        secureAction(()->{
            // Two or more points use a bounds fit, exactly one is centred, and none leaves the
            // camera where it is. For example, in 3D mode with only the 3D position marker
            // visible, the list holds one point, and the camera centres on it at maximum zoom
            // minus one.
            if(locations.size()>1){
                centerCamera(locations);
            } else if(locations.size()>0){
                _setCameraPosition(locations.get(0));
            }
        });
    }

    /**
     * The bearing is stored even in 2D mode, where it has no effect, and the camera is reframed
     * straight away.
     */
    public void setCameraBearing(int degrees){
        cameraBearing = degrees;
        updateCamera();
    }

    public void setViewMode(ViewMode viewMode) {
        // Setting the current mode again does nothing. Otherwise the paired 2D and 3D statuses
        // swap visibility flags. A status without a marker yet keeps the flag for its later
        // apply().
        if(this.viewMode != viewMode) {
            this.viewMode = viewMode;
            secureAction(()-> {
                if (viewMode == ViewMode.FOCUS_TO_LOCATIONS_2D) {
                    myPositionMarkerStatus.setVisible(true);
                    myPositionMarker3DStatus.setVisible(false);
                    goalMarker2DStatus.setVisible(true);
                    goalMarker3DStatus.setVisible(false);
                } else if (viewMode == ViewMode.FOCUS_MY_LOCATION_3D) {
                    myPositionMarkerStatus.setVisible(false);
                    myPositionMarker3DStatus.setVisible(true);
                    goalMarker2DStatus.setVisible(false);
                    goalMarker3DStatus.setVisible(true);
                }
                updateCamera();
            });
        }
    }

    @Override
    protected void updateLocationMarker(LatLng location, float bearing) {
        // Both position markers are created on the first fix and moved together after that. Only
        // the 2D marker takes the bearing as rotation. Which of the two shows depends on its
        // status flag. This method does not reframe the camera itself.
        if (myPositionMarker == null) {
            myPositionMarker = googleMapRef.addMarker(new MarkerOptions()
                .position(location)
                .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFromView(
                    getContext(),
                    R.layout.vv_map_mypos, 24
                )))
                .anchor(.5f, 0.5f));
            myPositionMarkerStatus.to(myPositionMarker).setPosition(location).setRotation(bearing).apply();
        } else {
            myPositionMarkerStatus.setPosition(location).setRotation(bearing);
        }

        if (myPositionMarker3D == null) {
            myPositionMarker3D = googleMapRef.addMarker(new MarkerOptions()
                .position(location)
                .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFromView(
                    getContext(),
                    R.layout.vv_map_mypos_3d,
                    64
                )))
                .anchor(.5f, 0.5f));
            myPositionMarker3DStatus.to(myPositionMarker3D).setPosition(location).apply();
        } else {
            myPositionMarker3DStatus.setPosition(location);
        }
    }

    public void setPointsCleared(long pointsCleared, CVLatLng lastGoodLocation) {
        List<LatLng> points = new ArrayList<>();
        if(lastGoodLocation != null){
            points.add(MapUtils.toLatLng(lastGoodLocation));
        }
        // The start index is 1 + pointsCleared, clamped to the range 0 to size - 1. For example,
        // with 10 points and pointsCleared = 3, it is 4 and points 4 to 9 follow the good
        // location. With pointsCleared = 20 it is 9, so the last point is always kept. mapPoints
        // must hold at least one point for subList to accept the index.
        long firstIndexGoodPoints = Math.min(Math.max(0, 1 + pointsCleared), mapPoints.size() - 1);
        points.addAll(mapPoints.subList((int) firstIndexGoodPoints, mapPoints.size()));
        if(trackTraveledPolyline != null) {
            trackTraveledPolyline.setPoints(points);
        }
        // Once any point is cleared, the main track turns gray. Otherwise it goes back to primary.
        // The getColor check skips redundant setColor calls.
        if(pointsCleared > 0) {
            if(trackPolyline != null && trackPolyline.getColor() != trackColorGray) trackPolyline.setColor(trackColorGray);
        } else {
            if(trackPolyline != null && trackPolyline.getColor() != trackColorPrimary) trackPolyline.setColor(trackColorPrimary);
        }
    }

    @Override
    protected void centerMapCamera(List<LatLng> route, GoogleMap googleMap) {
        // La camara se gestiona desde updateCamera()
    }

    @Override
    protected void setRaceMapPoints(List<LatLng> route, GoogleMap googleMap){
        super.setRaceMapPoints(route, googleMap);

        // A goal marker needs at least two route points. Both goal statuses get the last point,
        // and apply() hides whichever version does not match the current mode.
        if(route != null && route.size()>0) {
            if(route.size()>1){
                LatLng finishPos = new LatLng(route.get(route.size()-1).latitude, route.get(route.size()-1).longitude);
                goalMarker3D = googleMap.addMarker(new MarkerOptions()
                    .position(finishPos)
                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFromView(
                        getContext(),
                        R.layout.vv_map_end_big,
                        56
                    )))
                    .anchor(.5f, 0.5f));
                goalMarker3DStatus.setPosition(finishPos).to(goalMarker3D).apply();
                goalMarker2DStatus.setPosition(finishPos).to(goalMarker).apply();
            }
        }
    }

    /**
     * Holds the polyline through a weak reference, plus its wanted points and visibility, so state
     * set before the line exists is replayed by apply().
     */
    private static class PolyLineStatus {
        private WeakReference<Polyline> polyline;
        private LatLng[] points;
        private boolean visible = true;

        public PolyLineStatus(boolean visible){
            this.visible = visible;
        }

        public PolyLineStatus to(Polyline polyline){
            this.polyline = new WeakReference<>(polyline);
            return this;
        }

        /**
         * Visibility is applied before points. Points stored as null are skipped, so the line
         * keeps the points it was created with.
         */
        public void apply(){
            setVisible(visible);
            setPoints(points);
        }

        public PolyLineStatus setVisible(boolean visible){
            this.visible = visible;
            if(polyline != null && polyline.get() != null){
                polyline.get().setVisible(visible);
            }
            return this;
        }

        public boolean isVisible() {
            return visible;
        }

        public PolyLineStatus setPoints(LatLng... points){
            this.points = points;
            // Null or empty arrays are still stored but are not pushed to the line, which then
            // keeps its previous points.
            if(polyline != null && polyline.get() != null && this.points != null && this.points.length>0) {
                polyline.get().setPoints(Arrays.asList(this.points));
            }
            return this;
        }
    }

    /**
     * Holds a marker through a weak reference, plus its wanted position, rotation and visibility.
     * Every setter stores the value and forwards it only when a marker is still attached.
     */
    private static class MarkerStatus {
        private WeakReference<Marker> lastMarker;
        private LatLng position = null;
        private float rotation = 0f;
        private boolean visible;

        public MarkerStatus(boolean visible){
            this.visible = visible;
        }

        public MarkerStatus to(Marker marker){
            // The reference is replaced only when a different marker is passed, so re-attaching
            // the same marker keeps the existing WeakReference.
            if(lastMarker == null || lastMarker.get() != marker){
                lastMarker = new WeakReference<>(marker);
            }
            return this;
        }

        /**
         * This takes the marker off the map and detaches it. The stored position and flag stay,
         * which is why callers also call setVisible(false).
         */
        public MarkerStatus remove(){
            if(lastMarker != null && lastMarker.get() != null){
                lastMarker.get().remove();
            }
            lastMarker = null;
            return this;
        }

        /**
         * The position is pushed only when one was stored, so a marker built with
         * MarkerOptions.position keeps that position when it was never set here.
         */
        public void apply(){
            if(lastMarker != null && lastMarker.get() != null) {
                lastMarker.get().setVisible(visible);
                lastMarker.get().setRotation(rotation);
                if(position != null){
                    lastMarker.get().setPosition(position);
                }
            }
        }

        public MarkerStatus setRotation(float rotation){
            this.rotation = rotation;
            if(lastMarker != null && lastMarker.get() != null) {
                lastMarker.get().setRotation(this.rotation);
            }
            return this;
        }

        public MarkerStatus setVisible(boolean visible){
            this.visible = visible;
            if(lastMarker != null && lastMarker.get() != null) {
                lastMarker.get().setVisible(visible);
            }
            return this;
        }

        public MarkerStatus setPosition(LatLng position){
            this.position = position;
            if(lastMarker != null && lastMarker.get() != null){
                lastMarker.get().setPosition(this.position);
            }
            return this;
        }

        public boolean isVisible(){
            // A status with no position counts as hidden, which keeps updateCamera from adding
            // null locations.
            return this.visible && position != null;
        }

        public LatLng getPosition() {
            return position;
        }
    }

}
