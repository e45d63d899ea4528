package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * A live race as the Copernico API returns it: the race data under "dataRace".
 */
public class Race implements Serializable {

    private DataRace dataRace;

    public DataRace getDataRace() {
        return dataRace;
    }

    /**
     * True when the race data holds at least one event, which every live screen needs.
     */
    public boolean hasValidData() {
        // Also false when dataRace is present but its events are null or empty.
        return dataRace != null && dataRace.hasDataRace();
    }
}
