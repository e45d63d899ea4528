/*
 * Keeps in-memory copies of race responses in three separate Guava caches, one per response type,
 * keyed by strings built from the request parameters. Each lookup answers at once through the
 * callback: a hit goes to onSuccess, a miss to onFailure with null and 0. The matching Bounced
 * methods are the only writers, and each stores a response under the same key its lookup builds,
 * so each pair must keep identical key formats. invalidate empties all three caches together.
 */
package com.allefen.core_proxy.datastore.race;

import com.google.common.cache.Cache;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.CacheGenericDataStore;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVRaceResponse;
import com.allefen.core_proxy.model.race.CVRacesResponse;

public class RaceCacheDataStore extends CacheGenericDataStore implements IRaceDataStore {

    private final Cache<String, CVRaceResponse> raceCache;
    private final Cache<String, CVRacesResponse> racesCache;
    private final Cache<String, CVAppRaceResponse> appRacesCache;

    /**
     * The same life span goes to all three caches; only the second buildCache argument differs
     * between them.
     */
    public RaceCacheDataStore(int cacheLifeSpan) {
        this.raceCache = buildCache(cacheLifeSpan, 2);
        this.racesCache = buildCache(cacheLifeSpan, 1);
        this.appRacesCache = buildCache(cacheLifeSpan, 2);
    }

    @Override
    public void getRacesListByGroup(String typeId, String language, DefaultCallback<CVRacesResponse> callback) {
        // The key is the two values joined with no separator, so typeId "7" with language "es" is
        // stored and looked up as "7es".
        String key = typeId + language;
        CVRacesResponse response = racesCache.getIfPresent(key);
        if (response != null) {
            callback.onSuccess(response);
        } else {
            // A miss is signalled the same way as a failure, with null and code 0, never as
            // onSuccess with a null response.
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void getRacesListByGroupBounced(String typeId, String language, CVRacesResponse response) {
        String key = typeId + language;
        racesCache.put(key, response);
    }

    @Override
    public void getRace(String id_race, String lang, DefaultCallback<CVRaceResponse> callback) {
        CVRaceResponse response = raceCache.getIfPresent(id_race + lang);
        if (response != null) {
            callback.onSuccess(response);
        } else {
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void getRaceBounced(String id_race, String lang, CVRaceResponse data) {
        raceCache.put(id_race + lang, data);
    }

    @Override
    public void getRace(String typeId, String id_race, String lang, DefaultCallback<CVAppRaceResponse> callback) {
        // Unlike the other two keys, the parts are joined with "|", so typeId "7", race "42" and
        // lang "es" give "7|42|es".
        String cacheId = typeId + "|" + id_race + "|" + lang;
        CVAppRaceResponse response = appRacesCache.getIfPresent(cacheId);
        if (response != null) {
            callback.onSuccess(response);
        } else {
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void getRaceBounced(String typeId, String id_race, String lang, CVAppRaceResponse data) {
        String cacheId = typeId + "|" + id_race + "|" + lang;
        appRacesCache.put(cacheId, data);
    }

    @Override
    public void invalidate() {
        raceCache.invalidateAll();
        racesCache.invalidateAll();
        appRacesCache.invalidateAll();
    }
}
