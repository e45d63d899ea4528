/*
 * Full-screen variant of the race info map shown by ActivityRaceInfoMap. It stretches the map to
 * fill its parent, hides the race name and turns the more button into a collapse button that
 * finishes the host activity. The route comes from points supplied through setPoints instead of
 * the race item, and tapping a marker hands its position to Google Maps navigation.
 */
package com.allefen.view_selector.view.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.allefen.core_commons.base.model.RaceInfoItem;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoMap;
import com.allefen.view_selector.R;
import com.allefen.view_selector.view.ActivityRaceInfoMap;

import java.util.ArrayList;

public class RaceInfoMapFull extends RaceInfoMap {
    /**
     * Kept for the cast in colapseMap, which requires this view to be created with an
     * ActivityRaceInfoMap context.
     */
    private Context contextTest;
    private ArrayList<LatLng> points;

    public RaceInfoMapFull(Context context) {
        super(context);
        contextTest = context;
    }

    public void setPoints(ArrayList<LatLng> content) {
        points = content;
        // setCameraMapAndPoints below draws from this field and ignores its item argument, so the
        // item given to setData here is null.
        setData(null);
    }

    @Override
    protected void init() {
        super.init();
        View view = findViewById(R.id.raceinfomap_map);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);
        findViewById(R.id.linearLayoutMain).setPadding(0, 0, 0, 0);
        raceinfomap_name.setVisibility(GONE);
        raceinfomap_more.setBackgroundResource(R.drawable.vc_collapse);
        // The more button now collapses the map instead of expanding it.
        raceinfomap_more.setOnClickListener(view1 -> colapseMap());
    }

    protected void colapseMap() {
        ((ActivityRaceInfoMap) contextTest).finish();
    }

    @Override
    protected void setCameraMapAndPoints(final RaceInfoItem item) {
        if (mMap != null) {
            mMap.getUiSettings().setAllGesturesEnabled(true);

            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    try {
                        // Builds a navigation URI such as google.navigation:q=40.4,-3.7 and pins
                        // it to the Google Maps package. If launching throws, the exception is
                        // swallowed and nothing opens.
                        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + marker.getPosition().latitude + "," + marker.getPosition().longitude);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        RaceInfoMapFull.this.getContext().startActivity(mapIntent);
                    } catch (Exception ex) {
                    }
                    // Returning true consumes the tap, so the map skips its default marker
                    // behaviour of centring and opening the info window.
                    return true;
                }
            });

            // Both calls read points, so setPoints must have run before this method for a route to
            // appear.
            setRaceMapRoute(points);
            centerMapCamera(points);
        }
    }
}
