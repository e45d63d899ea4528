package com.allefen.core_copernico.service.map;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The route of an event as map coordinates, in running order.
 */
public class MapRouteInfo {

    /**
     * Public and mutable. MapServiceImpl fills a new instance on each setRace and never changes
     * one already handed out.
     */
    public List<LatLng> points = new ArrayList<>();
}
