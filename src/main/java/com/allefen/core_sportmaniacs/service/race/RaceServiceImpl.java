package com.allefen.core_sportmaniacs.service.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_sportmaniacs.model.race.RaceGroupResponse;
import com.allefen.core_sportmaniacs.model.race.RacePrefetchResponse;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.repository.race.RaceRepository;

/**
 * Pure delegation to the race repository; caching, if any, lives there.
 */
public class RaceServiceImpl implements RaceService {

    private RaceRepository repository;

    public RaceServiceImpl(RaceRepository repository) {
        this.repository = repository;
    }

    /**
     * Gets the data of any specified run.
     *
     * @param raceId   The run id
     * @param language The language to search
     */
    @Override
    public void getRace(String raceId, String language, DefaultCallback<RaceResponse> defaultCallback) {
        repository.getRace(raceId, language, defaultCallback);
    }

    /**
     * Gets the data of all available events
     */
    @Override
    public void getRacesList(DefaultCallback<RacePrefetchResponse> defaultCallback) {
        repository.getRacesList(defaultCallback);
    }

    /**
     * Gets the data of all available events with the given group
     */
    @Override
    public void getRacesListByGroup(String group, String langaugeCode, DefaultCallback<RaceGroupResponse> defaultCallback) {
        // langaugeCode is forwarded unchanged as the language of the grouped list.
        repository.getRacesListByGroup(group, langaugeCode, defaultCallback);
    }

    /**
     * Gets some basic info from the event.
     */
    @Override
    public void getEventInfo(String id, String language, DefaultCallback<RaceInfo> defaultCallback) {
        repository.getEventInfo(id, language, defaultCallback);
    }

    /**
     * Invalidate any cache the implementation could had, so data will be
     * retrieved from the source.
     */
    @Override
    public void invalidateCaches() {
        repository.invalidateAnyCache();
    }

}
