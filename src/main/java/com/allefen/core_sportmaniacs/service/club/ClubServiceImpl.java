package com.allefen.core_sportmaniacs.service.club;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.club.IClubDataStore;
import com.allefen.core_sportmaniacs.model.club.ClubResponse;

/**
 * Reads the clubs straight from the data store it is given; nothing is cached.
 */
public class ClubServiceImpl implements ClubService {

    private IClubDataStore cloud;

    public ClubServiceImpl(IClubDataStore cloud) {
        this.cloud = cloud;
    }

    @Override
    public void getClubs(DefaultCallback<ClubResponse> callback) {
        // Results and errors reach the caller through the store's callback, unchanged.
        cloud.getClubs(callback);
    }
}
