/*
 * Holds a map's route as a list of coordinates, stored in the field rout and exposed through
 * getRoute and setRoute.
 */
package com.allefen.core_proxy.model.race;

import java.io.Serializable;
import java.util.ArrayList;

public class CVMap implements Serializable {

    private ArrayList<CVLatLng> rout;

    public ArrayList<CVLatLng> getRoute() {
        return rout;
    }

    public void setRoute(ArrayList<CVLatLng> route) {
        this.rout = route;
    }
}
