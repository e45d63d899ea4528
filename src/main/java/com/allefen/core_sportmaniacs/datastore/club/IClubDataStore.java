/*
 * Declares one call that fetches the clubs, answered through a DefaultCallback with a
 * ClubResponse.
 */
package com.allefen.core_sportmaniacs.datastore.club;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.club.ClubResponse;

/**
 * The clubs endpoint.
 */
public interface IClubDataStore {

    void getClubs(DefaultCallback<ClubResponse> callback);
}
