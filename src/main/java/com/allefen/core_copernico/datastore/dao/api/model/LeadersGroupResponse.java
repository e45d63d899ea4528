package com.allefen.core_copernico.datastore.dao.api.model;

import com.allefen.core_copernico.model.LeaderGroup;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer with the leader groups of an event under "data".
 */
public class LeadersGroupResponse implements Serializable {

    /**
     * Null when the answer lacks "data"; callers must check before use.
     */
    private ArrayList<LeaderGroup> data;

    public ArrayList<LeaderGroup> getData() {
        return data;
    }
}
