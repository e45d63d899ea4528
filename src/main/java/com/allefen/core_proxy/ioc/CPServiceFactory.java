/*
 * Wires the race service: one OkHttp client is created per factory, a cloud store and a cache
 * store are built and wrapped in a RaceRepository, and that repository goes to a lazily created
 * CVRaceServiceImpl. The service is built on the first request and reused afterwards, and
 * updateRaceGroup forwards a new group to that same instance, creating it first if needed.
 */
package com.allefen.core_proxy.ioc;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.allefen.core_commons.base.utils.OkHttpUtil;
import com.allefen.core_proxy.datastore.race.RaceCacheDataStore;
import com.allefen.core_proxy.datastore.race.RaceCloudDataStore;
import com.allefen.core_proxy.repository.race.IRaceRepository;
import com.allefen.core_proxy.repository.race.RaceRepository;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_proxy.service.race.CVRaceServiceImpl;

import okhttp3.OkHttpClient;

public class CPServiceFactory {
    private final String apiUrl;
    private final String raceGroup;
    private final OkHttpClient client;
    private CVRaceService raceServiceInstance;

    /**
     * Set by every constructor call, so it refers to the most recently built factory and stays
     * null until one exists.
     */
    private static CPServiceFactory LAST_INSTANCE;
    public static CPServiceFactory getLastInstance() {
        return LAST_INSTANCE;
    }

    public CPServiceFactory(String apiUrl, String raceGroup) {
        this.apiUrl = apiUrl;
        this.raceGroup = raceGroup;
        this.client = OkHttpUtil.provideOkHttpClient();
        LAST_INSTANCE = this;
    }

    private Gson provideGson() {
        return new GsonBuilder().create();
    }

    private IRaceRepository provideRaceRepository() {
        RaceCloudDataStore cloudDataStore = new RaceCloudDataStore(client, provideGson(), apiUrl);
        // The cache life span is fixed at 30000 here rather than taken from the constructor.
        RaceCacheDataStore cacheDataStore = new RaceCacheDataStore(30000);

        return new RaceRepository(cacheDataStore, cloudDataStore);
    }

    public CVRaceService provideRaceService() {
        if (raceServiceInstance == null) {
            raceServiceInstance = new CVRaceServiceImpl(provideRaceRepository(), raceGroup);
        }

        return raceServiceInstance;
    }

    public void updateRaceGroup(String raceGroup) {
        provideRaceService().updateRaceGroup(raceGroup);
    }
}
