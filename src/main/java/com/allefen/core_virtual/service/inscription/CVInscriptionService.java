package com.allefen.core_virtual.service.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVForm;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;

import java.util.HashMap;

/**
 * The athlete's registration in a virtual race: found by the fields of the race's form and kept
 * on the device per race.
 */
public interface CVInscriptionService {

    /**
     * The registration kept on the device for the race; null when there is none.
     */
    void getLocalInscription(String raceId, DefaultCallback<CVInscription> callback);

    /**
     * Looks the registration up with the form's values (field name to value) and keeps it on the
     * device; a null answer means no registration matches.
     */
    void get(String raceId, HashMap<String, String> data, DefaultCallback<CVGetStorageResponse<CVInscription>> callback);

    /**
     * Looks the kept registration up again with the values of the form's fields: the callback
     * gets it refreshed, or null when it no longer matches.
     */
    void validateInscription(String raceId, CVInscription inscription, CVForm form, DefaultCallback<CVInscription> callback);

    /**
     * Forgets the registration kept for the race.
     */
    void invalidateInscription(String raceId);
}
