package com.allefen.core_copernico.datastore.dao.api.model;

import com.allefen.core_copernico.model.Leader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer with the leaders of an interval and category under "data".
 */
public class LeadersSplitResponse implements Serializable {

    /**
     * Left null by Gson if "data" is absent from the answer.
     */
    private ArrayList<Leader> data;

    public ArrayList<Leader> getData() {
        return data;
    }
}
