package com.allefen.core_sportmaniacs.datastore.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_sportmaniacs.model.race.RaceGroupResponse;
import com.allefen.core_sportmaniacs.model.race.RacePrefetchResponse;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;

/**
 * A source of races (memory or server). A store without the data answers onFailure(null, 0); the
 * Bounced and post methods hand it what another store fetched.
 */
public interface IRaceDataStore {

    /**
     * Feeds in a group list fetched elsewhere; unlike getRacesListByGroup it takes no lang.
     */
    void postRacesListByGroup(String group, RaceGroupResponse payload);

    void getRacesListByGroup(String id, String lang, DefaultCallback<RaceGroupResponse> defaultCallback);

    void getRace(String id, String lang, DefaultCallback<RaceResponse> defaultCallback);

    /**
     * Takes no lang, so the race handed in is stored the same way for every language.
     */
    void getRaceBounced(String id, RaceResponse payload);

    void getRacesList(DefaultCallback<RacePrefetchResponse> defaultCallback);

    void getRacesListBounced(RacePrefetchResponse payload);

    void getEventInfo(String eventId, String lang, DefaultCallback<RaceInfo> defaultCallback);

    /**
     * Keyed by event id alone, without the lang that getEventInfo takes.
     */
    void getEventInfoBounced(String eventId, RaceInfo payload);

    /**
     * Drops everything this store holds, for every race and group.
     */
    void invalidateAnyCache();
}
