/*
 * Implements the race store interface with no data. Every getter answers at once with
 * onFailure(null, 0), and every write and invalidate method does nothing.
 */
package com.allefen.core_sportmaniacs.datastore.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_sportmaniacs.model.race.RaceGroupResponse;
import com.allefen.core_sportmaniacs.model.race.RacePrefetchResponse;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;

public class MockRaceDataStore implements IRaceDataStore {
  /**
   * Payloads passed to the write methods are dropped, so a later getter still fails.
   */
  @Override public void postRacesListByGroup(String group, RaceGroupResponse payload) {
  }

  @Override public void getRacesListByGroup(String id, String lang,
      DefaultCallback<RaceGroupResponse> defaultCallback) {
    // The callback runs synchronously on the caller's thread, with the same null error and code 0
    // that CacheRaceDataStore uses for a miss.
    defaultCallback.onFailure(null, 0);
  }

  @Override public void getRace(String id, String lang, DefaultCallback<RaceResponse> defaultCallback) {
    defaultCallback.onFailure(null, 0);
  }

  @Override
  public void getRaceBounced(String id, RaceResponse payload) {
  }

  @Override public void getRacesList(DefaultCallback<RacePrefetchResponse> defaultCallback) {
    defaultCallback.onFailure(null, 0);
  }

  @Override
  public void getEventInfo(String eventId, String lang, DefaultCallback<RaceInfo> defaultCallback) {
    defaultCallback.onFailure(null, 0);
  }

  @Override
  public void invalidateAnyCache() {
  }

  @Override
  public void getEventInfoBounced(String eventId, RaceInfo payload) {
  }

  @Override
  public void getRacesListBounced(RacePrefetchResponse payload) {
  }
}
