package com.allefen.core_virtual.repository.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;

import java.util.HashMap;

/**
 * Race registrations: looked up in the cloud and kept on the device per race.
 */
public interface IInscriptionRepository {

    /**
     * Looks the race's registrations up in the cloud with data's field values.
     */
    void get(String raceId, HashMap<String, String> data, DefaultCallback<CVGetStorageResponse<CVInscription>> callback);

    /**
     * The registration kept on the device for the race.
     */
    void getLocalInscription(String raceId, DefaultCallback<CVInscription> callback);

    /**
     * A null inscription removes the one kept for the race.
     */
    void putLocalInscription(String raceId, CVInscription inscription);
}
