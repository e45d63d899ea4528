package com.allefen.core_copernico.datastore.dao.api.model;

import com.allefen.core_copernico.model.RankingSplit;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer with the passings of a split under "data".
 */
public class RankingResponse implements Serializable {

    /**
     * Null, not an empty list, when "data" is missing.
     */
    private ArrayList<RankingSplit> data;

    public ArrayList<RankingSplit> getData() {
        return data;
    }
}
