/*
 * Serves race lists and single races by pairing two IRaceDataStore instances, one used as a cache
 * and one as the cloud source. Each read builds a one-shot anonymous CacheCloudDataStoreFetcher
 * with three hooks: read from the cloud, read from the cache, and hand a response back through the
 * cache's Bounced method. The fetcher's fetch decides when each hook runs and delivers the result
 * to the caller's callback. Only the cache store is ever invalidated.
 */
package com.allefen.core_proxy.repository.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.utils.CacheCloudDataStoreFetcher;
import com.allefen.core_proxy.datastore.race.IRaceDataStore;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVRaceResponse;
import com.allefen.core_proxy.model.race.CVRacesResponse;

public class RaceRepository implements IRaceRepository {

    /**
     * Receives every cache read and every write-back. The constructor takes it first, so swapping
     * the two arguments would send the Bounced writes to the cloud store.
     */
    private final IRaceDataStore cache;
    private final IRaceDataStore cloud;

    public RaceRepository(final IRaceDataStore cache, final IRaceDataStore cloud) {
        this.cache = cache;
        this.cloud = cloud;
    }

    @Override
    public void getRacesListByGroup(final String group, final String lang, final DefaultCallback<CVRacesResponse> defaultCallback) {
        // The anonymous subclass captures group and lang, so the read and the write-back use the
        // same pair of key parts.
        new CacheCloudDataStoreFetcher<CVRacesResponse>() {
            @Override
            public void fetchCloudDataStore(final DefaultCallback<CVRacesResponse> defaultCallback) {
                cloud.getRacesListByGroup(group, lang, defaultCallback);
            }

            @Override
            public void fetchRamDataStore(final DefaultCallback<CVRacesResponse> defaultCallback) {
                cache.getRacesListByGroup(group, lang, defaultCallback);
            }

            @Override
            public void storeRamDataStore(final CVRacesResponse response) {
                // The response goes back under the same group and lang it was requested with, so a
                // later cache read for that pair can find it.
                cache.getRacesListByGroupBounced(group, lang, response);
            }
        }.fetch(defaultCallback);
    }

    @Override
    public void getRace(final String id, final String lang, final DefaultCallback<CVRaceResponse> defaultCallback) {
        new CacheCloudDataStoreFetcher<CVRaceResponse>() {
            @Override
            public void fetchCloudDataStore(final DefaultCallback<CVRaceResponse> defaultCallback) {
                cloud.getRace(id, lang, defaultCallback);
            }

            @Override
            public void fetchRamDataStore(final DefaultCallback<CVRaceResponse> defaultCallback) {
                cache.getRace(id, lang, defaultCallback);
            }

            @Override
            public void storeRamDataStore(final CVRaceResponse response) {
                cache.getRaceBounced(id, lang, response);
            }
        }.fetch(defaultCallback);
    }

    /**
     * This overload is keyed by events group and slug instead of id. It returns the app-level
     * response type and uses the four-argument cache methods, so its entries are kept apart from
     * the id-based lookup.
     */
    @Override
    public void getRace(final String eventsgroup, final String slug, final String lang, final DefaultCallback<CVAppRaceResponse> defaultCallback) {
        new CacheCloudDataStoreFetcher<CVAppRaceResponse>() {
            @Override
            public void fetchCloudDataStore(final DefaultCallback<CVAppRaceResponse> defaultCallback) {
                cloud.getRace(eventsgroup, slug, lang, defaultCallback);
            }

            @Override
            public void fetchRamDataStore(final DefaultCallback<CVAppRaceResponse> defaultCallback) {
                cache.getRace(eventsgroup, slug, lang, defaultCallback);
            }

            @Override
            public void storeRamDataStore(final CVAppRaceResponse response) {
                cache.getRaceBounced(eventsgroup, slug, lang, response);
            }
        }.fetch(defaultCallback);
    }

    @Override
    public void invalidateCaches() {
        // Clears only the cache store and leaves the cloud store untouched.
        cache.invalidate();
    }

}
