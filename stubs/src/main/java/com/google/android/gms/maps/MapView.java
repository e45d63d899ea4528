// Stand-in for Google Play services' com.google.android.gms.maps.MapView (play-services-maps), a
// host that is not here. A plain FrameLayout holding one stand-in GoogleMap. It holds only the
// members the project calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view showing a map. It paints only a plain land colour; the map itself is ready at once and
 * keeps what is put on it.
 */
public class MapView extends FrameLayout {

    /** A light land colour, so the map's area shows in screenshots. */
    private static final int LAND_COLOUR = 0xFFE8E6E1;

    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        super(context);
        setBackgroundColor(LAND_COLOUR);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(LAND_COLOUR);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(LAND_COLOUR);
    }

    /**
     * The map is ready at once, so the callback is told before this returns.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    /** Lifecycle call the host forwards; the stand-in has nothing to set up. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** Lifecycle call the host forwards; the stand-in has nothing to start. */
    public void onResume() {
    }

    /** Lifecycle call the host forwards; the stand-in has nothing to release. */
    public void onDestroy() {
    }
}
