/*
 * Declares the athlete lookups and the changes to followed athletes. Every method returns void and
 * hands its result to a DefaultCallback, so callers continue inside the callback. getAthletes
 * names the race by id, while the followed-athlete methods name it by slug.
 */
package com.allefen.core_sportmaniacs.repository.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;

/**
 * Athlete details and lists, and the athletes the user follows in each race.
 */
public interface AthleteRepository {

    void getAthlete(String dorsal, String event, String lang, DefaultCallback<AthleteResponse> callback);

    void getAthletes(String raceId, DefaultCallback<AthleteShortResponse> callback);

    void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback);

    /**
     * The callback carries a Boolean, and this call takes the same race slug and AthleteFollowed
     * pair as setAthleteUnfollowed.
     */
    void setAthleteFollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback);

    void setAthleteUnfollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback);
}
