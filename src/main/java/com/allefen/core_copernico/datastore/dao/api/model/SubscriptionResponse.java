/*
 * A list of athletes under "data", filled by Gson from the field name, or built directly with the
 * second constructor.
 */
package com.allefen.core_copernico.datastore.dao.api.model;

import com.allefen.core_copernico.model.DataAthlete;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer with the athletes a subscription follows under "data".
 */
public class SubscriptionResponse implements Serializable {

    private ArrayList<DataAthlete> data;

    public SubscriptionResponse() {
    }

    /**
     * Keeps the given list itself, not a copy, and getData hands back that same list.
     */
    public SubscriptionResponse(ArrayList<DataAthlete> data) {
        this.data = data;
    }

    public ArrayList<DataAthlete> getData() {
        return data;
    }
}
