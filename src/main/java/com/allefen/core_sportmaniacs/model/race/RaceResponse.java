package com.allefen.core_sportmaniacs.model.race;

/**
 * Answer of the race detail request.
 */
public class RaceResponse {

    private String status;
    private Race data;

    /**
     * Only the exact "ok" passes; data is read separately.
     */
    public boolean isOk() {
        return "ok".equals(status);
    }

    public Race getData() {
        return data;
    }
}
