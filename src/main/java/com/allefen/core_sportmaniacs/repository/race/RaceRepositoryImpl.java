/*
 * Looks up race groups, single races, the race list and event info through two race data stores,
 * an in-memory cache and the cloud, with no disk tier. Each lookup builds a
 * CacheCloudDataStoreFetcher whose hooks bind its RAM read, RAM write and cloud read to the
 * matching data-store methods. The fetcher decides the order and hands the final result to the
 * caller's callback. invalidateAnyCache is the only method that calls the stores without a
 * fetcher.
 */
package com.allefen.core_sportmaniacs.repository.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.utils.CacheCloudDataStoreFetcher;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_sportmaniacs.datastore.race.IRaceDataStore;
import com.allefen.core_sportmaniacs.model.race.RaceGroupResponse;
import com.allefen.core_sportmaniacs.model.race.RacePrefetchResponse;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;

public class RaceRepositoryImpl implements RaceRepository {

    private IRaceDataStore dsCloud;
    private IRaceDataStore dsCache;

    /**
     * Cloud comes first and cache second; both have the same type, so swapped arguments at call
     * sites would still compile.
     */
    public RaceRepositoryImpl(IRaceDataStore cloud, IRaceDataStore cache) {
        this.dsCloud = cloud;
        this.dsCache = cache;
    }

    @Override
    public void getRacesListByGroup(final String keyProvider, final String keyAppName, final DefaultCallback<RaceGroupResponse> defaultCallback) {

        // Created per call; the hooks capture keyProvider and keyAppName, and the fetcher's final
        // answer goes to defaultCallback.
        new CacheCloudDataStoreFetcher<RaceGroupResponse>() {
            @Override
            public void fetchRamDataStore(DefaultCallback<RaceGroupResponse> result) {
                dsCache.getRacesListByGroup(keyProvider, keyAppName, result);
            }

            // Stores with keyProvider alone, while both read hooks pass keyProvider and
            // keyAppName.
            @Override
            public void storeRamDataStore(RaceGroupResponse value) {
                dsCache.postRacesListByGroup(keyProvider, value);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<RaceGroupResponse> result) {
                dsCloud.getRacesListByGroup(keyProvider, keyAppName, result);
            }
        }.fetch(defaultCallback);


    }

    @Override
    public void getRace(final String keyProvider, final String keyAppName, final DefaultCallback<RaceResponse> defaultCallback) {
        new CacheCloudDataStoreFetcher<RaceResponse>() {

            @Override
            public void fetchCloudDataStore(DefaultCallback<RaceResponse> result) {
                dsCloud.getRace(keyProvider, keyAppName, result);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<RaceResponse> result) {
                dsCache.getRace(keyProvider, keyAppName, result);
            }

            // Passes only keyProvider with the value; keyAppName reaches only the two read hooks.
            @Override
            public void storeRamDataStore(RaceResponse value) {
                dsCache.getRaceBounced(keyProvider, value);
            }
        }.fetch(defaultCallback);


    }

    @Override
    public void getRacesList(final DefaultCallback<RacePrefetchResponse> defaultCallback) {

        // No arguments are passed, so the whole list is read and stored without any key.
        new CacheCloudDataStoreFetcher<RacePrefetchResponse>() {
            @Override
            public void fetchCloudDataStore(DefaultCallback<RacePrefetchResponse> result) {
                dsCloud.getRacesList(result);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<RacePrefetchResponse> result) {
                dsCache.getRacesList(result);
            }

            @Override
            public void storeRamDataStore(RacePrefetchResponse value) {
                dsCache.getRacesListBounced(value);
            }
        }.fetch(defaultCallback);

    }

    /**
     * Clears the cache store first, then the cloud store.
     */
    @Override
    public void invalidateAnyCache() {
        dsCache.invalidateAnyCache();
        dsCloud.invalidateAnyCache();
    }

    @Override
    public void getEventInfo(final String keyProvider, final String keyAppName, final DefaultCallback<RaceInfo> defaultCallback) {


        new CacheCloudDataStoreFetcher<RaceInfo>() {

            @Override
            public void fetchCloudDataStore(DefaultCallback<RaceInfo> result) {
                dsCloud.getEventInfo(keyProvider, keyAppName, result);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<RaceInfo> result) {
                dsCache.getEventInfo(keyProvider, keyAppName, result);
            }

            // As in getRace, the write-back passes only keyProvider with the RaceInfo.
            @Override
            public void storeRamDataStore(RaceInfo value) {
                dsCache.getEventInfoBounced(keyProvider, value);
            }
        }.fetch(defaultCallback);


    }
}
