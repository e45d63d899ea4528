package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer with a page of a ranking under "data".
 */
public class RankingResponse implements Serializable {

    /**
     * Null after the no-argument constructor. The other constructor keeps the very list passed in.
     */
    private ArrayList<Ranking> data;

    public RankingResponse() {
    }

    public RankingResponse(ArrayList<Ranking> data) {
        this.data = data;
    }

    public ArrayList<Ranking> getData() {
        return data;
    }
}
