package com.allefen.core_proxy.datastore.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVRaceResponse;
import com.allefen.core_proxy.model.race.CVRacesResponse;

/**
 * A place races are read from (cloud or cache); the *Bounced methods hand a read response back
 * so that a store can keep it under the same key.
 */
public interface IRaceDataStore {

    void getRacesListByGroup(String typeId, String language, DefaultCallback<CVRacesResponse> callback);

    void getRacesListByGroupBounced(String typeId, String language, CVRacesResponse response);

    /**
     * A race by id alone. The overload with typeId answers the app's view of the race.
     */
    void getRace(String id_race, String lang, DefaultCallback<CVRaceResponse> callback);

    void getRaceBounced(String id_race, String lang, CVRaceResponse data);

    /**
     * Answers the race as seen by the app group typeId.
     */
    void getRace(String typeId, String id_race, String lang, DefaultCallback<CVAppRaceResponse> callback);

    void getRaceBounced(String typeId, String id_race, String lang, CVAppRaceResponse data);

    /**
     * Drops whatever this store keeps, so the next reads come from elsewhere.
     */
    void invalidate();
}
