/*
 * Declares the athlete reads (one athlete by dorsal and event, the athletes of a race, the
 * followed athletes of a race) and the follow and unfollow writes, each answered through a
 * callback. Each Bounced method takes the same keys as its callback twin plus the payload, so the
 * keys must match for the handed-over result to line up with later reads.
 */
package com.allefen.core_sportmaniacs.datastore.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;

/**
 * A source of athlete data (memory, disk or server). A store without the data answers
 * onFailure(null, 0); the Bounced methods hand it what another store fetched.
 */
public interface IAthleteDataStore {

    void getAthlete(String dorsal, String event, String lang, DefaultCallback<AthleteResponse> callback);

    void getAthleteBounced(String dorsal, String event, AthleteResponse payload);

    /**
     * Has no Bounced twin, so another store cannot hand over its result.
     */
    void getLastModification(String dorsal, String event, String lang, DefaultCallback<RankingModificationResponse> callback);

    /**
     * Keyed by race id alone, with no language, unlike getAthlete.
     */
    void getAthletes(String raceId, DefaultCallback<AthleteShortResponse> callback);

    void getAthletesBounced(String raceId, AthleteShortResponse payload);

    /**
     * Followed athletes are keyed by race slug, not race id.
     */
    void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback);

    void getAthletesFollowedBounced(String raceSlug, AthleteFollowedResponse payload);

    void setAthleteFollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback);

    /**
     * The payload is the Boolean result of the follow write another store made.
     */
    void setAthleteFollowedBounced(String raceSlug, AthleteFollowed athleteFollowed, Boolean payload);

    void setAthleteUnfollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback);

    void setAthleteUnfollowedBounced(String raceSlug, AthleteFollowed athleteFollowed, Boolean payload);
}
