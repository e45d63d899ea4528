package com.allefen.core_sportmaniacs.model.athlete;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The followed athletes of a race, as the cache and disk stores keep them.
 */
public class AthleteFollowedResponse implements Serializable {

    private String status;
    private ArrayList<AthleteFollowed> data;

    /**
     * Only the exact lowercase "ok" counts; a null or other status is not ok.
     */
    public boolean isOk() {
        return "ok".equals(status);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<AthleteFollowed> getData() {
        return data;
    }

    /**
     * Keeps the given list itself, not a copy.
     */
    public void setData(ArrayList<AthleteFollowed> data) {
        this.data = data;
    }
}
