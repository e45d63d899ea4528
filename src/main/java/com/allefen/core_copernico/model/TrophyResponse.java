package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer with the trophies of an event under "data".
 */
public class TrophyResponse implements Serializable {

    /**
     * Nothing in this class sets it, so it may be null.
     */
    private ArrayList<Trophy> data;

    public ArrayList<Trophy> getData() {
        return data;
    }
}
