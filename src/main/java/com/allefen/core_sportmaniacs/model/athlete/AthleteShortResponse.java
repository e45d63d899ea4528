package com.allefen.core_sportmaniacs.model.athlete;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of the athletes list of a race; the disk store keeps it as is.
 */
public class AthleteShortResponse implements Serializable {

    private String status;
    private ArrayList<AthleteShort> data;

    /**
     * Case-sensitive; a null status gives false without an error.
     */
    public boolean isOk() {
        return "ok".equals(status);
    }

    public ArrayList<AthleteShort> getData() {
        return data;
    }
}
