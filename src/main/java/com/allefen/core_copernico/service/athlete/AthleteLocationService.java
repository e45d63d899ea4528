package com.allefen.core_copernico.service.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Location;

/**
 * Sends the GPS locations of an athlete who shares them during a race.
 */
public interface AthleteLocationService {

    /**
     * Answers true once the server has taken the location.
     */
    void postLocation(String athleteId, String race, Location location, DefaultCallback<Boolean> callback);
}
