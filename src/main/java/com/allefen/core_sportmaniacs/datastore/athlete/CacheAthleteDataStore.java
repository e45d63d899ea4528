/*
 * Keeps athlete responses in memory in three Guava caches, built by the inherited buildCache from
 * the given liveData value. A read reports a hit through onSuccess and a miss through onFailure
 * with a null message and code 0. The Bounced methods put a response in under the same key. Follow
 * and unfollow read the cached followed list through getAthletesFollowed, edit it in place and
 * store it back. The last-modification query is never cached.
 */
package com.allefen.core_sportmaniacs.datastore.athlete;

import com.google.common.cache.Cache;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.CacheGenericDataStore;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;

public class CacheAthleteDataStore extends CacheGenericDataStore implements IAthleteDataStore {

    /**
     * Keyed by dorsal and race id joined by genKey. It is built with a different second argument
     * from the other two caches.
     */
    private Cache<String, AthleteResponse> cacheAthleteResponse;
    private Cache<String, AthleteShortResponse> cacheAthleteShortResponse;
    private Cache<String, AthleteFollowedResponse> cacheAthleteFollowedResponse;

    public CacheAthleteDataStore(int liveData) {
        cacheAthleteResponse = buildCache(liveData, 30);
        cacheAthleteShortResponse = buildCache(liveData, 1);
        cacheAthleteFollowedResponse = buildCache(liveData, 1);
    }

    /**
     * Joins the two parts with a dot; for example, dorsal "42" and race "rx" give the key "42.rx".
     */
    private String genKey(final String athleteDorsal, final String raceId) {
        return athleteDorsal + "." + raceId;
    }

    @Override
    public void getAthlete(String athleteDorsal, String raceId, String lang, DefaultCallback<AthleteResponse> defaultCallback) {
        AthleteResponse response = cacheAthleteResponse.getIfPresent(genKey(athleteDorsal, raceId));
        if (response != null)
            defaultCallback.onSuccess(response);
        else
            defaultCallback.onFailure(null, 0);
    }

    @Override
    public void getAthleteBounced(String athleteDorsal, String raceId, AthleteResponse athleteResponse) {
        cacheAthleteResponse.put(genKey(athleteDorsal, raceId), athleteResponse);
    }

    @Override
    public void getLastModification(String athleteDorsal, String eventSlug, String lang, DefaultCallback<RankingModificationResponse> defaultCallback) {
        // This is always a miss, so last-modification data is never served from here.
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void getAthletes(String raceSlug, DefaultCallback<AthleteShortResponse> athleteShortResponseDefaultCallback) {
        // Keyed by the race slug alone, unlike the athlete cache.
        AthleteShortResponse response = cacheAthleteShortResponse.getIfPresent(raceSlug);
        if (response != null)
            athleteShortResponseDefaultCallback.onSuccess(response);
        else
            athleteShortResponseDefaultCallback.onFailure(null, 0);
    }

    @Override
    public void getAthletesBounced(String raceSlug, AthleteShortResponse athleteShortResponse) {
        cacheAthleteShortResponse.put(raceSlug, athleteShortResponse);
    }

    @Override
    public void getAthletesFollowed(String eventSlug, DefaultCallback<AthleteFollowedResponse> athleteFollowedResponseDefaultCallback) {
        // Keyed by the event slug.
        AthleteFollowedResponse response = cacheAthleteFollowedResponse.getIfPresent(eventSlug);
        if (response != null)
            athleteFollowedResponseDefaultCallback.onSuccess(response);
        else
            athleteFollowedResponseDefaultCallback.onFailure(null, 0);
    }

    @Override
    public void getAthletesFollowedBounced(String eventSlug, AthleteFollowedResponse athleteFollowedResponse) {
        cacheAthleteFollowedResponse.put(eventSlug, athleteFollowedResponse);
    }

    @Override
    public void setAthleteFollowed(String eventSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> booleanDefaultCallback) {
        // Reads the cached list first, and the edit happens only in the hit branch.
        getAthletesFollowed(eventSlug, new DefaultCallback<AthleteFollowedResponse>() {
            @Override
            public void onSuccess(AthleteFollowedResponse athleteFollowedResponse) {
                // Removes the first entry that matches the new one by same(), then appends the new
                // one. Following twice therefore replaces the entry instead of duplicating it, and
                // the athlete moves to the end of the list.
                for (int i = 0; i < athleteFollowedResponse.getData().size(); i++)
                    if (athleteFollowedResponse.getData().get(i).same(athleteFollowed)) {
                        athleteFollowedResponse.getData().remove(i);
                        break;
                    }
                athleteFollowedResponse.getData().add(athleteFollowed);
                // Writes the edited list back under the same event slug.
                getAthletesFollowedBounced(eventSlug, athleteFollowedResponse);
                booleanDefaultCallback.onSuccess(true);
            }

            // With nothing cached nothing is stored, so the next read falls back to the disk list
            // that holds the athletes followed before.
            @Override
            public void onFailure(String message, int responseCode) {
                booleanDefaultCallback.onSuccess(true);
            }
        });
    }

    @Override
    public void setAthleteFollowedBounced(String eventSlug, AthleteFollowed athleteFollowed, Boolean status) {
        // fake function
    }

    @Override
    public void setAthleteUnfollowed(String eventSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> booleanDefaultCallback) {
        getAthletesFollowed(eventSlug, new DefaultCallback<AthleteFollowedResponse>() {
            @Override
            public void onSuccess(AthleteFollowedResponse athleteFollowedResponse) {
                // Tracks whether a match was found, so the list is stored back only after it has
                // changed.
                boolean removed = false;
                for (int i = 0; i < athleteFollowedResponse.getData().size(); i++)
                    if (athleteFollowedResponse.getData().get(i).same(athleteFollowed)) {
                        athleteFollowedResponse.getData().remove(i);
                        removed = true;
                        break;
                    }
                if (removed)
                    getAthletesFollowedBounced(eventSlug, athleteFollowedResponse);
                // Reports false when the athlete was not in the cached list.
                booleanDefaultCallback.onSuccess(removed);
            }

            // With nothing cached nothing is stored, so the next read falls back to the disk list
            // of the athletes still followed.
            @Override
            public void onFailure(String message, int responseCode) {
                booleanDefaultCallback.onSuccess(true);
            }
        });
    }

    @Override
    public void setAthleteUnfollowedBounced(String eventSlug, AthleteFollowed athleteFollowed, Boolean status) {
        // fake function
    }
}
