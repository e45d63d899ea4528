package com.allefen.view_rankings.model;

import com.allefen.core_sportmaniacs.model.athlete.Club;

/**
 * A club together with the event it was counted in, so its club ranking can be opened.
 */
public class ClubExt extends Club {

    private final String event;

    public ClubExt(Club club, String event) {
        // event is stored as given, with no null check.
        super(club);
        this.event = event;
    }

    public String getEvent() {
        return event;
    }
}
