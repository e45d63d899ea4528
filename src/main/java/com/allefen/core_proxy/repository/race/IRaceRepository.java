/*
 * Declares the race reads by group, by id, and by group plus slug, each answering through a
 * DefaultCallback instead of a return value, plus a call that drops the cached answers.
 */
package com.allefen.core_proxy.repository.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVRaceResponse;
import com.allefen.core_proxy.model.race.CVRacesResponse;

/**
 * Race reads of the proxy API, served from cache when possible.
 */
public interface IRaceRepository {

    void getRacesListByGroup(String group, String lang, DefaultCallback<CVRacesResponse> defaultCallback);

    void getRace(String id, String lang, DefaultCallback<CVRaceResponse> defaultCallback);

    /**
     * Unlike the two-argument getRace, this overload finds the race by group and slug and answers
     * with the app view (CVAppRaceResponse).
     */
    void getRace(String eventsgroup, String slug, String lang, DefaultCallback<CVAppRaceResponse> defaultCallback);

    void invalidateCaches();
}
