package com.allefen.core_copernico.model.virtual;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer with route registers under "data".
 */
public class RouteResult implements Serializable {

    /**
     * Nothing in this class sets it, so it may be null.
     */
    private ArrayList<Register> data;

    public ArrayList<Register> getData() {
        return data;
    }
}
