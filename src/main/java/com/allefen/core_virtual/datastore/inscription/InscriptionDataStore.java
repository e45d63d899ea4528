package com.allefen.core_virtual.datastore.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;

import java.util.HashMap;

/**
 * Race registrations of a race, looked up by the athlete's identifying fields.
 */
public interface InscriptionDataStore {

    /**
     * Looks up the race's registrations with the panel's values (field name to value); the answer
     * comes through the callback.
     */
    void get(String raceId, HashMap<String, String> panel, DefaultCallback<CVGetStorageResponse<CVInscription>> callback);

    /**
     * Stores an answer got elsewhere (a null response removes the stored one); stores that do not
     * keep answers ignore it.
     */
    void getBounced(String raceId, HashMap<String, String> panel, CVGetStorageResponse<CVInscription> response);
}
