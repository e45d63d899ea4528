package com.allefen.view_live.models;

import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Leader;
import com.google.gson.Gson;

/**
 * A followed athlete seen in one of its events: status, wave and leader are those of that event.
 */
public class DataAthleteEvent {

    private final DataAthlete dataAthlete;
    private final String event;
    /**
     * The athlete's data for this event: the athlete itself when this is its main event, else a
     * copy flattened to the event, so the original keeps its own main event.
     */
    private final DataAthlete eventData;

    public DataAthleteEvent(DataAthlete dataAthlete, String event) {
        this.dataAthlete = dataAthlete;
        this.event = event;
        // A null event means the athlete's own event, so no copy is made; a non-null event needs a
        // non-null dataAthlete.
        if (event == null || event.equals(dataAthlete.getEvent())) {
            eventData = dataAthlete;
        } else {
            // The Gson round trip builds new objects, so flattenEvent changes only the copy;
            // fields Gson skips, such as transient ones, are lost in it.
            Gson gson = new Gson();
            eventData = gson.fromJson(gson.toJson(dataAthlete), DataAthlete.class);
            eventData.flattenEvent(event);
        }
    }

    public DataAthlete getDataAthlete() {
        return dataAthlete;
    }

    public String getEvent() {
        return event;
    }

    public Leader getLeader() {
        return eventData.getLeader();
    }

    public String getStatus() {
        return eventData.getStatus();
    }

    public String getWave() {
        return eventData.getWave();
    }
}
