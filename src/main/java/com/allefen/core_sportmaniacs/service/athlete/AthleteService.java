package com.allefen.core_sportmaniacs.service.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.Category;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;

import java.util.ArrayList;
import java.util.List;

/**
 * Athletes of the Sportmaniacs rankings: details, search list, followed athletes, and filtering
 * by ranking category.
 */
public interface AthleteService {

    /**
     * Unlike the list calls, this one works per event rather than per race, and is localised by
     * lang.
     */
    void getAthlete(String dorsal, String event, String lang, DefaultCallback<AthleteResponse> callback);

    /**
     * Short entries for the whole race, unlike getAthlete's single athlete in one event.
     */
    void getAthletes(String raceSlug, DefaultCallback<AthleteShortResponse> callback);

    /**
     * Follow state is per raceSlug. Follow and unfollow take the same slug, so one athlete can
     * differ between races.
     */
    void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback);

    void setAthleteFollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback);

    void setAthleteUnfollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback);

    /**
     * Keeps the athletes that belong to the category, as their row in rankings (matched by dorsal)
     * says; a null category or one with an empty key keeps them all.
     */
    void filterAthletesByCategory(Category category, List<Athlete> athletes, ArrayList<Ranking> rankings, DefaultCallback<List<Athlete>> callback);
}
