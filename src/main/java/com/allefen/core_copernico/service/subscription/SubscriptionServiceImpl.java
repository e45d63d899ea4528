/*
 * Serves the device's subscription of followed athletes. Reads go through a
 * CacheCloudDataStoreFetcher, which is given three steps: the cloud read, the lookup in the
 * in-memory cache, and the store back into that cache. Adding or removing an athlete clears the
 * whole cache before the cloud call. Adding with no subscription id first registers the device
 * through raceService.postPush and then adds the athlete to the id it returns. The remaining
 * methods collect ids or convert between DataAthlete and Leader without any I/O.
 */
package com.allefen.core_copernico.service.subscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.utils.CacheCloudDataStoreFetcher;
import com.allefen.core_copernico.datastore.MemoryCacheDataStore;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.subscription.SubscriptionCloudDataStore;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Leader;
import com.allefen.core_copernico.service.race.RaceService;

import java.util.ArrayList;

/**
 * SubscriptionService over the Copernico API. Followed athletes are kept in memory for
 * CACHE_LIFE_SPAN; any follow change drops them.
 */
public class SubscriptionServiceImpl implements SubscriptionService {

    private static final long CACHE_LIFE_SPAN = 30000;

    private final SubscriptionCloudDataStore cloud;
    private final RaceService raceService;
    private final String deviceId;
    /**
     * One cache serves every race, event and subscription, so a single invalidateAll drops all of
     * them. getSubscription passes the invalidation count read before its fetch into put.
     */
    private final MemoryCacheDataStore<SubscriptionResponse> cache = new MemoryCacheDataStore<>(CACHE_LIFE_SPAN, 20);

    /**
     * @param raceService registers the device for pushes when it has no subscription yet
     * @param deviceId    the device id sent with that registration
     */
    public SubscriptionServiceImpl(SubscriptionCloudDataStore cloud, RaceService raceService, String deviceId) {
        this.cloud = cloud;
        this.raceService = raceService;
        this.deviceId = deviceId;
    }

    @Override
    public void getSubscription(final String race, final String event, final String subscriptionId, DefaultCallback<SubscriptionResponse> callback) {
        // With no subscription there is nothing to fetch. The callback gets an empty response at
        // once, and neither the cache nor the cloud is touched.
        if (subscriptionId == null || subscriptionId.isEmpty()) {
            callback.onSuccess(new SubscriptionResponse(new ArrayList<>()));
            return;
        }
        final String key = cache.key(race, event, subscriptionId);
        // Taken before the fetch starts. If a follow change calls invalidateAll while the cloud
        // read is in flight, put still receives this earlier count.
        final int since = cache.invalidations();
        new CacheCloudDataStoreFetcher<SubscriptionResponse>() {
            @Override
            public void fetchCloudDataStore(DefaultCallback<SubscriptionResponse> result) {
                cloud.getSubscription(race, event, subscriptionId, result);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<SubscriptionResponse> result) {
                cache.get(key, result);
            }

            @Override
            public void storeRamDataStore(SubscriptionResponse entity) {
                cache.put(key, entity, since);
            }
        }.fetch(callback);
    }

    @Override
    public void putAthleteToSubscription(final String race, String subscriptionId, final String athleteId, final String token,
                                         final String packageName, final String language, final DefaultCallback<SubscriptionResponse> callback) {
        final SubscriptionCloudDataStore.Follower follower = new SubscriptionCloudDataStore.Follower(token, packageName, language);
        // With an existing subscription, the cache is cleared first and the athlete is then sent
        // to the cloud under that id.
        if (subscriptionId != null && !subscriptionId.isEmpty()) {
            cache.invalidateAll();
            cloud.putAthlete(race, subscriptionId, athleteId, follower, callback);
            return;
        }
        // With no subscription, the device is registered first (with deviceId) and the athlete is
        // added only once an id comes back.
        raceService.postPush(race, token, deviceId, packageName, language, new DefaultCallback<String>() {
            @Override
            public void onSuccess(String newSubscriptionId) {
                // An empty or null id from the registration ends in onFailure("No subscription",
                // 0). In that case the cache is left as it was and no cloud call is made.
                if (newSubscriptionId == null || newSubscriptionId.isEmpty()) {
                    callback.onFailure("No subscription", 0);
                } else {
                    cache.invalidateAll();
                    cloud.putAthlete(race, newSubscriptionId, athleteId, follower, callback);
                }
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                callback.onFailure(errorMessage, errorCode);
            }
        });
    }

    @Override
    public void deleteAthleteFromSubscription(String race, String subscriptionId, String athleteId, String token,
                                              String packageName, String language, DefaultCallback<SubscriptionResponse> callback) {
        // With no subscription there is nothing to remove. The callback gets a successful empty
        // response, and the cloud is not called.
        if (subscriptionId == null || subscriptionId.isEmpty()) {
            callback.onSuccess(new SubscriptionResponse(new ArrayList<>()));
            return;
        }
        cache.invalidateAll();
        cloud.deleteAthlete(race, subscriptionId, athleteId, new SubscriptionCloudDataStore.Follower(token, packageName, language), callback);
    }

    @Override
    public ArrayList<String> createArrayOfFollowingIds(ArrayList<DataAthlete> athletes) {
        // A null list gives an empty list, and null athletes or athletes with a null id are
        // skipped. For example, [a1, null, athlete with id null] gives ["a1"].
        ArrayList<String> ids = new ArrayList<>();
        if (athletes != null) {
            for (DataAthlete athlete : athletes) {
                if (athlete != null && athlete.getId() != null) {
                    ids.add(athlete.getId());
                }
            }
        }
        return ids;
    }

    @Override
    public void invalidateCache() {
        cache.invalidateAll();
    }

    @Override
    public Leader convertFollowingAthleteToLeader(DataAthlete athlete) {
        // athlete must not be null. The leader's place comes from getLeader.
        return new Leader(athlete.getId(), athlete.getDorsal(), athlete.getName(), athlete.getSurname(), athlete.getLeader());
    }

    @Override
    public Leader convertFollowingAthleteToSplitLeader(DataAthlete athlete, String category, String interval) {
        // The place is the ranking stored under interval. When the athlete has no rankings map, or
        // no entry for interval, the place is null.
        Leader place = athlete.getRankings() == null ? null : athlete.getRankings().get(interval);
        return new Leader(athlete.getId(), athlete.getDorsal(), athlete.getName(), athlete.getSurname(), place);
    }

    @Override
    public DataAthlete convertLeaderToFollowingAthlete(Leader leader) {
        return new DataAthlete(leader);
    }
}
