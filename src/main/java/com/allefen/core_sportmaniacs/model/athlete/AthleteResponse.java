package com.allefen.core_sportmaniacs.model.athlete;

import java.io.Serializable;

/**
 * Answer of the athlete detail request; the disk store keeps it as is.
 */
public class AthleteResponse implements Serializable {

    private String status;
    private Athlete data;

    /**
     * isOk says nothing about data, which is read separately and may be null.
     */
    public boolean isOk() {
        return "ok".equals(status);
    }

    public Athlete getData() {
        return data;
    }
}
