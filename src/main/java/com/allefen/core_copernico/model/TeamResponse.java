package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer with a page of a team ranking under "data".
 */
public class TeamResponse implements Serializable {

    /**
     * Nothing in this class sets it, so it may be null. Check before looping.
     */
    private ArrayList<Team> data;

    public ArrayList<Team> getData() {
        return data;
    }
}
