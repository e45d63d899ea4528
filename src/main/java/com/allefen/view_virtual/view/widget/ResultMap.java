/*
 * Shows a finished route on a Google Map held in a SupportMapFragment, which sits inside a child
 * frame created at construction. Callers pass a FragmentManager and point lists through
 * populateMap. That puts the fragment into the child frame and asks for the map asynchronously.
 * When the map object arrives, route lines and start/end markers are drawn. When the map has
 * finished loading, the camera is fitted to the points and queued work runs. Until then, actions
 * sent through secureAction wait in a list and replay in order. Marker bitmaps are drawn from
 * inflated layouts and kept so release can recycle them.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.ActivityTrackingDone;

import java.util.ArrayList;
import java.util.List;

public class ResultMap extends FrameLayout {

    /**
     * Null until getMapAsync delivers the map; setLocationMarker and screenshot check it before
     * use.
     */
    protected GoogleMap googleMapRef;
    /**
     * The marker and circle references are created lazily and reset to null whenever the map is
     * cleared, so the next update adds them again.
     */
    protected Marker myPositionMarker;
    private Circle myPositionCircle;
    protected Marker goalMarker;
    protected Polyline trackPolyline;

    /**
     * The main route: drawn in the primary colour, marked at both ends and used to fit the camera;
     * baseMapPoints is drawn underneath it and is only set by the three-argument populateMap.
     */
    protected List<LatLng> mapPoints;
    protected List<LatLng> baseMapPoints;

    private SupportMapFragment mapFragment;
    private FragmentManager fragmentManager;
    /**
     * Failed populateMap attempts; the post-increment check lets values 0 to 9 schedule a retry,
     * so there are at most 10 retries before it gives up.
     */
    private int errorLoadingCount = 0;
    private Handler handler;
    /**
     * Every bitmap made by getMarkerFromView, kept so release can recycle them.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Id of the child frame that the map fragment is placed into.
     */
    private int viewId;
    private boolean isReady = false;
    private boolean isInitializing = false;

    /**
     * Actions queued by secureAction before the map has loaded; they run and are cleared in the
     * map-loaded callback.
     */
    private List<Runnable> onReadyRunnableList = new ArrayList<>();

    public ResultMap(Context context) {
        super(context);
        init();
    }

    public ResultMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ResultMap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * In layout preview no map is created and a static drawable is shown instead; otherwise the
     * child frame gets a generated id so each instance's fragment transaction targets its own
     * frame.
     */
    private void init() {
        if(!this.isInEditMode()) {
            handler = new Handler();
            viewId = generateViewId();
            FrameLayout frameLayoutMap = new FrameLayout(getContext());
            frameLayoutMap.setId(viewId);
            frameLayoutMap.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            addView(frameLayoutMap);
        }else{
            this.setBackgroundResource(R.drawable.vv_mock_map);
        }
    }

    /**
     * Removes the fragment, recycles the marker bitmaps and drops pending posts such as scheduled
     * populateMap retries; each step catches its own exceptions so a failure does not skip the
     * rest.
     */
    public void release(){
        if (mapFragment!=null){
            try{
                fragmentManager.beginTransaction().remove(mapFragment).commit();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        for(Bitmap bitmap : bitmaps){
            try{
                bitmap.recycle();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        bitmaps.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * True from the start of populateMap until its map-loaded callback fires, and also after
     * retries are exhausted.
     */
    private boolean shouldEnqueue() {
        if(isInitializing) {
            return true;
        }
        return !isReady;
    }

    /**
     * Runs the action at once when the map is loaded, otherwise queues it; exceptions are printed,
     * not rethrown.
     */
    protected void secureAction(Runnable runnable) {
        if(shouldEnqueue()) {
            onReadyRunnableList.add(runnable);
        } else {
            try {
                runnable.run();
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void populateMap(FragmentManager fragmentManager, List<LatLng> acceptedPoints, List<LatLng> baseMapPoints){
        this.baseMapPoints = baseMapPoints;
        populateMap(fragmentManager, acceptedPoints);
    }

    /**
     * Stores the manager and points without starting the map, so a later no-argument populateMap
     * uses them.
     */
    public void prePopulateMap(FragmentManager fragmentManager, List<LatLng> acceptedPoints) {
        this.fragmentManager = fragmentManager;
        this.mapPoints = acceptedPoints;
    }

    public void populateMap(FragmentManager fragmentManager, List<LatLng> acceptedPoints){
        this.fragmentManager = fragmentManager;
        mapPoints = acceptedPoints;
        Log.d(ResultMap.class.toString(),"Points: " + (acceptedPoints == null?"NULL":acceptedPoints.size()));
        populateMap();
    }

    /**
     * Resets both flags first so actions queue again during a reload; a failure retries after 1000
     * ms until errorLoadingCount passes the limit, then leaves the map marked not ready.
     */
    public void populateMap(){
        isInitializing = true;
        isReady = false;

        try {
            populateMap_();
        }catch(Exception e){
            if(errorLoadingCount++ < 10) {
                handler.postDelayed(() -> ResultMap.this.populateMap(), 1000);
            } else {
                isInitializing = false;
                isReady = false;
            }
        }
    }

    private void populateMap_(){
        // The fragment is created once and reused; replace keeps a single fragment in the child
        // frame on repeated calls.
        if(mapFragment == null) {
            GoogleMapOptions options = new GoogleMapOptions();
            mapFragment = SupportMapFragment.newInstance(options);
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(viewId, mapFragment);
        ft.commit();

        Log.d(ActivityTrackingDone.class.toString(), "Initialising Google Maps");
        mapFragment.getMapAsync(googleMap -> {
            Log.d(ActivityTrackingDone.class.toString(), "Initialised Google Maps");
            googleMap.getUiSettings().setMapToolbarEnabled(false);

            googleMap.getUiSettings().setRotateGesturesEnabled(false);
            // Gestures are turned off so the result map stays static.
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            googleMap.getUiSettings().setCompassEnabled(false);

            googleMapRef = googleMap;
            // Route drawing happens as soon as the map object exists; camera fitting waits for the
            // loaded callback below.
            ResultMap.this.onGoogleMapsReady();
            googleMapRef.setOnMapLoadedCallback(() -> {
                // Set before the queue runs so actions that call secureAction again run at once
                // instead of being queued.
                isReady = true;
                isInitializing = false;
                // Fitting to bounds needs the map view to have a size, which is why it is done
                // here and not when the map object arrives.
                centerMapCamera(mapPoints, googleMapRef);

                for(Runnable runnable : onReadyRunnableList) {
                    try {
                        runnable.run();
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }

                onReadyRunnableList.clear();
            });
        });
    }

    protected void onGoogleMapsReady() {
        setCameraMapAndPoints(googleMapRef);
    }

    /**
     * clear removes every shape on the map, so the cached marker and circle references are nulled
     * to force re-adding; the base route, main route and markers are then added in that order.
     */
    protected void setCameraMapAndPoints(GoogleMap googleMap) {
        if(googleMap != null) {
            try {
                googleMap.clear();
                goalMarker = null;
                myPositionCircle = null;
                myPositionMarker = null;
                Log.d(ActivityTrackingDone.class.toString(), "Number of points: " + (mapPoints == null ? 0 : mapPoints.size()));
                setRaceBaseMapRoute(baseMapPoints, googleMap);
                setRaceMapRoute(mapPoints, googleMap);
                setRaceMapPoints(mapPoints, googleMap);
            }catch(Exception e) {
                e.printStackTrace();
                Log.e(ActivityTrackingDone.class.toString(), "Error setting camera map and points");
            }
        }
    }

    /**
     * Picks the largest power of two that keeps both halved dimensions at or above the request;
     * for a 200x200 image and 28x28: halves are 100, 100 ≥ 28 gives 2, 50 ≥ 28 gives 4, 25 < 28
     * stops, so 4 and a 50x50 decode.
     */
    private int calculateInSampleSize(
           BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Reales dimensiones de la imagen
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculo el escalado mas grande que es una potencia de 2 y mantiene
            // width y height por encima de las requeridas
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Two passes: the first reads only the image size, the second decodes scaled down for a 28 dp
     * start icon or a 16 dp one otherwise.
     */
    private BitmapDescriptor loadImageFromResource(int resourceId, boolean isStart) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resourceId, options);

        // Calculate inSampleSize
        options.inJustDecodeBounds = false;
        if(isStart) {
            options.inSampleSize = calculateInSampleSize(options, 28, 28);
        }else{
            options.inSampleSize = calculateInSampleSize(options, 16, 16);
        }

        // Decode bitmap with inSampleSize set
        return BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), resourceId, options));

    }

    /**
     * Converts density-independent pixels with the screen density; at density 2.0, 15 dp becomes
     * 30 px.
     */
    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Inflates with the map fragment's view as parent only for layout params, then measures and
     * lays out the view as an exact size-dp square so it can be drawn off-screen; mapFragment must
     * already exist.
     */
    protected View loadMarkerView(final Context context, @LayoutRes int layoutResource, int size) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View customMarkerView = inflater.inflate(layoutResource, (ViewGroup) mapFragment.getView(), false);

        customMarkerView.measure(View.MeasureSpec.makeMeasureSpec(dpToPx(size), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dpToPx(size), View.MeasureSpec.EXACTLY));
        customMarkerView.layout(0, 0, customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight());

        return customMarkerView;
    }

    protected Bitmap getMarkerFromView(final Context context, @LayoutRes int layoutResource, int size) {
        return getMarkerFromView(loadMarkerView(context, layoutResource, size));
    }

    /**
     * Bitmap size comes from the measured size, so the view must be measured first; the bitmap is
     * tracked for release.
     */
    protected Bitmap getMarkerFromView(View customMarkerView) {
        final Bitmap returnedBitmap = Bitmap.createBitmap(customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(returnedBitmap);
        customMarkerView.draw(canvas);
        bitmaps.add(returnedBitmap);
        return returnedBitmap;
    }

    protected void setRaceMapPoints(List<LatLng> route, GoogleMap googleMap) {
        if(route != null && route.size() > 0) {
            // Each call adds a new start marker at the first point, centred on it; the end marker
            // needs at least two points.
            googleMap.addMarker(new MarkerOptions().position(new LatLng(route.get(0).latitude, route.get(0).longitude))
                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFromView(getContext(), R.layout.vv_map_start, 16))).anchor(0.5f, 0.5f));
            if(route.size() > 1) {
                // Only one goal marker is kept; later calls move it. The reference is dropped
                // whenever the map is cleared, so a redraw adds the marker again.
                if(goalMarker == null) {
                    goalMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(route.get(route.size() - 1).latitude, route.get(route.size() - 1).longitude))
                            .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFromView(getContext(), R.layout.vv_map_end, 28))).anchor(0.5f, 0.5f));
                }else{
                    goalMarker.setPosition(new LatLng(route.get(route.size() - 1).latitude, route.get(route.size() - 1).longitude));
                }
            }
        }
    }

    /**
     * A null route draws nothing; the line is 10 px wide in the secondary colour.
     */
    protected void setRaceBaseMapRoute(List<LatLng> route, GoogleMap googleMap) {
        int color = ContextCompat.getColor(getContext(), R.color.grannySmith);
        if(route != null) {
            googleMap.addPolyline(new PolylineOptions().addAll(route).color(color).width(10));
        }
    }

    protected void setRaceMapRoute(List<LatLng> route, GoogleMap googleMap) {
        int color = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        if(route != null) {
            // Keeps the main route line so subclasses can change it later.
            trackPolyline = googleMap.addPolyline(new PolylineOptions().addAll(route).color(color).width(10));
        }
    }

    /**
     * First tries fitting the bounds with 15 dp padding; if that throws, animates to the bounds
     * centre at zoom 12; if that also throws and there are points and the view is attached, runs
     * populateMap again after 250 ms.
     */
    protected void centerMapCamera(List<LatLng> route, GoogleMap googleMap) {
        LatLngBounds latLngBounds = getLatLngBounds(route);
        if(latLngBounds != null) {
            try {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, dpToPx(15)));
            }catch(Exception e) {
                try {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngBounds.getCenter(), 12));
                } catch(Exception e2) {
                    Log.e(ResultMap.class.toString(), "Error", e2);
                    if (route != null && route.size() > 0 && isAttachedToWindow()) {
                        handler.postDelayed(this::populateMap, 250);
                    }
                }
            }
        }
    }

    /**
     * Returns null for a null or empty route, or if building the bounds fails, so callers skip
     * camera moves.
     */
    protected LatLngBounds getLatLngBounds(List<LatLng> route) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if(route != null && route.size() > 0) {
            for (LatLng point : route) {
                builder.include(point);
            }
            try {
                return builder.build();
            }catch(Exception e){
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public void setLocationMarker(LatLng latLng, double accuracy, float bearing) {
        secureAction(() -> {
            if(googleMapRef != null) {
                if(myPositionCircle == null) {
                    // Masking with 0x00ffffff removes the colour's alpha; fill then gets alpha
                    // 0x3f (about 25%) and stroke 0x7f (about 50%).
                    int color = ContextCompat.getColor(getContext(), R.color.colorPrimary) & 0x00ffffff;
                    CircleOptions circleOptions = new CircleOptions()
                            .center(latLng)
                            .radius(accuracy)
                            .fillColor(color | 0x3f000000)
                            .strokeColor(color | 0x7f000000)
                            .strokeWidth(1);
                    myPositionCircle = googleMapRef.addCircle(circleOptions);
                }

                // Radius and centre are updated on every call, including right after creation.
                myPositionCircle.setRadius(accuracy);
                myPositionCircle.setCenter(latLng);

                updateLocationMarker(latLng, bearing);
                updateCamera();
            }
        });
    }

    /**
     * The marker is created on first use from the my-position layout at 14 dp and then rotated to
     * the bearing and moved on each call.
     */
    protected void updateLocationMarker(LatLng latLng, float bearing) {
        if(myPositionMarker == null) {
            myPositionMarker = googleMapRef.addMarker(new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerFromView(getContext(), R.layout.vv_map_mypos, 14))).anchor(0.5f, 0.5f));
        }
        myPositionMarker.setRotation(bearing);
        myPositionMarker.setPosition(latLng);
    }

    protected void updateCamera() {
        // The camera follows the user at zoom 16 only when there is no route to show.
        if (mapPoints == null || mapPoints.size() == 0){
            if (myPositionMarker!=null) {
                googleMapRef.animateCamera(CameraUpdateFactory.newLatLngZoom(myPositionMarker.getPosition(), 16f));
            }
        }
    }

    public boolean isPopulated() {
        return isReady;
    }

    /**
     * The map snapshot goes straight to onSuccess; before the map exists, onFailure is called with
     * null and 0.
     */
    public void screenshot(DefaultCallback<Bitmap> defaultCallback) {
        GoogleMap.SnapshotReadyCallback callback = defaultCallback::onSuccess;
        if (googleMapRef!=null) {
            googleMapRef.snapshot(callback);
        }else{
            defaultCallback.onFailure(null, 0);
        }
    }
}
