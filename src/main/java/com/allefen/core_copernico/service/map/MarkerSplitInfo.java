package com.allefen.core_copernico.service.map;

import com.google.android.gms.maps.model.LatLng;

/**
 * A split to mark on the map: where it is, its type ("start", "finish" or "split"), its name and,
 * for the start, the direction the route leaves in (degrees clockwise from north).
 */
public class MarkerSplitInfo {

    public LatLng position;
    public String type;
    public String splitName;
    /**
     * Set only for the start with at least two route points. Otherwise it is 0.
     */
    public float degrees;
}
