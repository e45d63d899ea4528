/*
 * Stands in for the athlete store as a cache that never holds anything. Each call that takes a
 * callback answers onFailure(null, 0) at once, on the caller's thread. Each Bounced method
 * discards its payload, so nothing stored through this class can be read back. Follow and unfollow
 * also fail here, while the disk store reports true even when it finds no list.
 */
package com.allefen.core_sportmaniacs.datastore.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;

public class MockAthleteDataStore implements IAthleteDataStore {

    @Override
    public void getAthlete(String dorsal, String event, String lang, DefaultCallback<AthleteResponse> callback) {
        // This is the same failure signal the disk store uses for an expired entry, so a caller
        // cannot tell the two apart.
        callback.onFailure(null, 0);
    }

    @Override
    public void getAthleteBounced(String dorsal, String event, AthleteResponse payload) {

    }

    @Override
    public void getLastModification(String dorsal, String event, String lang, DefaultCallback<RankingModificationResponse> callback) {
        callback.onFailure(null,0);
    }

    @Override
    public void getAthletes(String raceId, DefaultCallback<AthleteShortResponse> callback) {
        callback.onFailure(null,0);
    }

    @Override
    public void getAthletesBounced(String raceId, AthleteShortResponse payload) {

    }

    @Override
    public void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback) {
        callback.onFailure(null,0);
    }

    @Override
    public void getAthletesFollowedBounced(String raceSlug, AthleteFollowedResponse payload) {

    }

    @Override
    public void setAthleteFollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback) {
        // Fails instead of succeeding, so this store never confirms a follow.
        callback.onFailure(null,0);
    }

    @Override
    public void setAthleteFollowedBounced(String raceSlug, AthleteFollowed athleteFollowed, Boolean payload) {

    }

    @Override
    public void setAthleteUnfollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback) {
        // Fails like setAthleteFollowed, so this store never confirms an unfollow either.
        callback.onFailure(null,0);
    }

    @Override
    public void setAthleteUnfollowedBounced(String raceSlug, AthleteFollowed athleteFollowed, Boolean payload) {

    }
}
