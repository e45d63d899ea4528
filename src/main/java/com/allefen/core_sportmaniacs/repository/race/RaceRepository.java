/*
 * Declares lookups for races, race lists and event info, each delivering its result through a
 * DefaultCallback. The race and event lookups take a provider key and then an app-name key.
 */
package com.allefen.core_sportmaniacs.repository.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_sportmaniacs.model.race.RaceGroupResponse;
import com.allefen.core_sportmaniacs.model.race.RacePrefetchResponse;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;

/**
 * Races, race lists and event information, cached in memory in front of the server.
 */
public interface RaceRepository {

    void getRacesListByGroup(String keyProvider, String keyAppName, DefaultCallback<RaceGroupResponse> defaultCallback);

    void getRace(String keyProvider, String keyAppName, DefaultCallback<RaceResponse> defaultCallback);

    void getRacesList(DefaultCallback<RacePrefetchResponse> defaultCallback);

    /**
     * Takes no callback, so it gives no signal when it has finished.
     */
    void invalidateAnyCache();

    void getEventInfo(String keyProvider, String keyAppName, DefaultCallback<RaceInfo> defaultCallback);
}
