package com.allefen.core_sportmaniacs.service.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.Category;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.repository.athlete.AthleteRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the athlete calls to the repository; the category filter is worked out here, on the
 * caller's thread.
 */
public class AthleteServiceImpl implements AthleteService {

    /**
     * The whole key, prefix included, is compared with the row's gender, so the gender values must
     * carry this prefix too.
     */
    private static final String GENDER_PREFIX = "gender_";

    private AthleteRepository repository;

    public AthleteServiceImpl(AthleteRepository repository) {
        this.repository = repository;
    }

    @Override
    public void getAthlete(String dorsal, String event, String lang, DefaultCallback<AthleteResponse> callback) {
        repository.getAthlete(dorsal, event, lang, callback);
    }

    @Override
    public void getAthletes(String raceSlug, DefaultCallback<AthleteShortResponse> callback) {
        repository.getAthletes(raceSlug, callback);
    }

    @Override
    public void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback) {
        repository.getAthletesFollowed(raceSlug, callback);
    }

    @Override
    public void setAthleteFollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback) {
        repository.setAthleteFollowed(raceSlug, athleteFollowed, callback);
    }

    @Override
    public void setAthleteUnfollowed(String raceSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> callback) {
        repository.setAthleteUnfollowed(raceSlug, athleteFollowed, callback);
    }

    /**
     * The category key decides the match, as in the ranking filters: a "gender_" key must equal
     * the ranking row's gender, any other key its category_id. An athlete with no ranking row is
     * matched on its own category id, and never on a gender. The result is a new list in the
     * athletes' order; a synchronized list is read under its own lock.
     */
    @Override
    public void filterAthletesByCategory(Category category, List<Athlete> athletes, ArrayList<Ranking> rankings, DefaultCallback<List<Athlete>> callback) {
        // A null category behaves like an empty key and keeps every athlete.
        String key = category == null ? null : category.getKey();
        List<Athlete> result = new ArrayList<>();
        if (athletes != null) {
            // Iterating a Collections.synchronizedList needs its own lock; without it a concurrent
            // add may throw ConcurrentModificationException.
            synchronized (athletes) {
                for (Athlete athlete : athletes) {
                    // Null athletes are dropped. findRanking scans the rows once per athlete, so
                    // the cost is athletes times rankings.
                    if (athlete != null && isInCategory(key, athlete, findRanking(athlete.getDorsal(), rankings))) {
                        result.add(athlete);
                    }
                }
            }
        }
        // Called on the caller's thread before returning, with an empty list when athletes is
        // null.
        callback.onSuccess(result);
    }

    private boolean isInCategory(String key, Athlete athlete, Ranking ranking) {
        if (key == null || key.isEmpty()) {
            return true;
        }
        if (key.startsWith(GENDER_PREFIX)) {
            return ranking != null && key.equals(ranking.getGender());
        }
        // A ranking row decides alone: its category_id wins even when the athlete's own category
        // differs.
        if (ranking != null) {
            return key.equals(ranking.getCategory_id());
        }
        return athlete.getCategory() != null && key.equals(athlete.getCategory().getId());
    }

    /**
     * The first ranking row with that dorsal, or null.
     */
    private Ranking findRanking(String dorsal, List<Ranking> rankings) {
        // A null dorsal matches nothing, so that athlete falls back to its own category.
        if (dorsal != null && rankings != null) {
            for (Ranking ranking : rankings) {
                if (ranking != null && dorsal.equals(ranking.getDorsal())) {
                    return ranking;
                }
            }
        }
        return null;
    }
}
