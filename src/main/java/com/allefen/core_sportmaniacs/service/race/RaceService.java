package com.allefen.core_sportmaniacs.service.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_sportmaniacs.model.race.RaceGroupResponse;
import com.allefen.core_sportmaniacs.model.race.RacePrefetchResponse;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;

/**
 * Sportmaniacs races: one race with its events, race lists, and the basic info of an event.
 */
public interface RaceService {

    /**
     * Gives the race with its events, unlike getEventInfo, which covers one event.
     */
    void getRace(String raceId, String language, DefaultCallback<RaceResponse> defaultCallback);

    /**
     * Has no race or language argument; it returns the whole list.
     */
    void getRacesList(DefaultCallback<RacePrefetchResponse> defaultCallback);

    void getRacesListByGroup(String group, String languageCode, DefaultCallback<RaceGroupResponse> defaultCallback);

    void getEventInfo(String id, String language, DefaultCallback<RaceInfo> defaultCallback);

    /**
     * Drops cached races so the next calls read the server.
     */
    void invalidateCaches();
}
