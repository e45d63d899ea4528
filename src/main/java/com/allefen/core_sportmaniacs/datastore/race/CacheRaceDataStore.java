/*
 * Holds race data in four in-memory Guava caches, one per response type, each built by the
 * inherited buildCache with the same lifespan. Writes come in through postRacesListByGroup and the
 * Bounced methods, and reads go through the matching getters. A hit calls onSuccess and a miss
 * calls onFailure(null, 0). No key includes the getters' language argument, so an entry stored
 * once is returned for every language.
 */
package com.allefen.core_sportmaniacs.datastore.race;

import com.google.common.cache.Cache;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.CacheGenericDataStore;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_sportmaniacs.model.race.RaceGroupResponse;
import com.allefen.core_sportmaniacs.model.race.RacePrefetchResponse;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;

public class CacheRaceDataStore extends CacheGenericDataStore
    implements IRaceDataStore {

  private Cache<String, RaceGroupResponse> cacheRaceGroupResponse;
  private Cache<String, RaceResponse> cacheRaceResponse;
  private Cache<String, RacePrefetchResponse> cacheRacePrefetchResponse;
  private Cache<String, RaceInfo> cacheRaceInfo;

  public CacheRaceDataStore(long lifespan) {
    this.cacheRaceGroupResponse = buildCache(lifespan, 1);
    this.cacheRaceResponse = buildCache(lifespan, 2);
    // The prefetch list is stored under one fixed key, so this cache holds at most one entry.
    this.cacheRacePrefetchResponse = buildCache(lifespan, 1);
    this.cacheRaceInfo = buildCache(lifespan, 2);
  }

  @Override
  public void postRacesListByGroup(String group, RaceGroupResponse payload) {
    // Keyed by the group name; getRacesListByGroup looks the value up under its id parameter, so
    // the two must carry the same string.
    cacheRaceGroupResponse.put(group, payload);
  }

  @Override
  public void getRacesListByGroup(String id, String lang, DefaultCallback<RaceGroupResponse> defaultCallback) {
    RaceGroupResponse raceGroupResponse = cacheRaceGroupResponse.getIfPresent(id);
    if (raceGroupResponse != null) {
      defaultCallback.onSuccess(raceGroupResponse);
    } else {
      defaultCallback.onFailure(null, 0);
    }
  }

  @Override
  public void getRace(String id, String lang, DefaultCallback<RaceResponse> defaultCallback) {
    RaceResponse raceResponse = null;
    // Any exception from the lookup is swallowed and treated as a miss, so the caller gets
    // onFailure.
    try {
      raceResponse = cacheRaceResponse.getIfPresent(id);
    } catch (Exception e) {
    }
    if (raceResponse != null) {
      defaultCallback.onSuccess(raceResponse);
    } else {
      defaultCallback.onFailure(null, 0);
    }
  }

  @Override
  public void getRaceBounced(String id, RaceResponse payload) {
    cacheRaceResponse.put(id, payload);
  }

  @Override
  public void getRacesList(DefaultCallback<RacePrefetchResponse> defaultCallback) {
    // Fixed key shared with getRacesListBounced, so only one prefetched list is ever kept.
    String any = "default";
    RacePrefetchResponse racePrefetchResponse = cacheRacePrefetchResponse.getIfPresent(any);
    if (racePrefetchResponse != null) {
      defaultCallback.onSuccess(racePrefetchResponse);
    } else {
      defaultCallback.onFailure(null, 0);
    }
  }

  @Override
  public void getRacesListBounced(RacePrefetchResponse payload) {
    String any = "default";
    cacheRacePrefetchResponse.put(any, payload);
  }

  @Override
  public void getEventInfo(String eventId, String lang, DefaultCallback<RaceInfo> defaultCallback) {
    RaceInfo raceInfo = cacheRaceInfo.getIfPresent(eventId);
    if (raceInfo != null) {
      defaultCallback.onSuccess(raceInfo);
    } else {
      defaultCallback.onFailure(null, 0);
    }
  }

  @Override
  public void getEventInfoBounced(String eventId, RaceInfo payload) {
    // Keyed by event id alone, the same key getEventInfo reads.
    cacheRaceInfo.put(eventId, payload);
  }

  @Override
  public void invalidateAnyCache() {
    // All four caches are emptied together; none can be invalidated alone through this class.
    cacheRaceGroupResponse.invalidateAll();
    cacheRaceResponse.invalidateAll();
    cacheRacePrefetchResponse.invalidateAll();
    cacheRaceInfo.invalidateAll();
  }
}
