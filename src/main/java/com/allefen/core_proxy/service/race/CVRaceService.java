/*
 * Declares the race calls an app screen makes and the status checks, all answering through
 * callbacks.
 */
package com.allefen.core_proxy.service.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVEventsStatus;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.model.race.CVRaceStatus;
import com.allefen.core_proxy.model.race.CVRacesResponse;

/**
 * Races of the current race group and the statuses derived from their dates.
 */
public interface CVRaceService {

    /**
     * Takes no group, unlike IRaceRepository; the group is the one last given to updateRaceGroup.
     */
    void getRacesListByGroup(String lang, DefaultCallback<CVRacesResponse> defaultCallback);

    void updateRaceGroup(String raceGroup);

    /**
     * Answers with the app view of the race, CVAppRaceResponse, not a plain CVRaceResponse.
     */
    void getRace(String id, String lang, DefaultCallback<CVAppRaceResponse> defaultCallback);

    void invalidateCaches();

    void getRaceStatus(CVRace race, DefaultCallback<CVRaceStatus> defaultCallback);

    void getRaceEventStatus(CVEvent event, DefaultCallback<CVRaceStatus> defaultCallback);

    /**
     * Training variant of the event status.
     */
    void getRaceEventTrainingStatus(CVEvent event, DefaultCallback<CVRaceStatus> defaultCallback);

    void getOverallEventsStatus(CVRace race, DefaultCallback<CVEventsStatus> defaultCallback);

    /**
     * Answers a single CVRaceStatus, not the CVEventsStatus of getOverallEventsStatus.
     */
    void getOverallEventsTrainingStatus(CVRace race, DefaultCallback<CVRaceStatus> defaultCallback);
}
