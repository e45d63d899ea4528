package com.allefen.core_copernico.datastore.dao.api.model;

import com.allefen.core_copernico.model.DataAthlete;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer with a list of athletes under "data".
 */
public class AthletesResponse implements Serializable {

    /**
     * Null, not empty, when the answer has no "data"; check before iterating.
     */
    private ArrayList<DataAthlete> data;

    public ArrayList<DataAthlete> getData() {
        return data;
    }
}
