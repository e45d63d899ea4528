// Stand-in for Google Play services' com.google.android.gms.maps.SupportMapFragment
// (play-services-maps), a host that is not here. A fragment whose view is a stand-in MapView. It
// holds only the members the project calls.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A fragment showing a map. The map is ready at once, even before the fragment has its view.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This view's own map is not the one getMapAsync hands out.
        return new MapView(inflater.getContext());
    }

    /**
     * The map is ready at once, so the callback is told before this returns.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
