/*
 * Passes each location post straight to the athlete cloud datastore and adds nothing of its own:
 * no caching, no retries and no checks.
 */
package com.allefen.core_copernico.service.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.athlete.AthleteCloudDataStore;
import com.allefen.core_copernico.model.Location;

/**
 * AthleteLocationService over the Copernico API.
 */
public class AthleteLocationServiceImpl implements AthleteLocationService {

    private final AthleteCloudDataStore cloud;

    public AthleteLocationServiceImpl(AthleteCloudDataStore cloud) {
        this.cloud = cloud;
    }

    @Override
    public void postLocation(String athleteId, String race, Location location, DefaultCallback<Boolean> callback) {
        // The datastore takes the race before the athlete id, the reverse of this method's order.
        cloud.postLocation(race, athleteId, location, callback);
    }
}
