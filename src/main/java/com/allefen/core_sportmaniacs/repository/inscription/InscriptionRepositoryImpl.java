/*
 * Passes each inscription operation straight to the one data store it is built with: fetching an
 * event's form, validating it, pricing it and submitting it. Arguments and results are not changed
 * or cached here, and results arrive only through the supplied callbacks.
 */
package com.allefen.core_sportmaniacs.repository.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.inscription.IInscriptionDataStore;
import com.allefen.core_sportmaniacs.model.inscription.ApplyResponse;
import com.allefen.core_sportmaniacs.model.inscription.FormResponse;
import com.allefen.core_sportmaniacs.model.inscription.PriceDataResponse;

import java.util.HashMap;

public class InscriptionRepositoryImpl implements InscriptionRepository {

    private IInscriptionDataStore cloud;

    public InscriptionRepositoryImpl(IInscriptionDataStore cloud) {
        this.cloud = cloud;
    }

    @Override
    public void getForm(String eventId, DefaultCallback<FormResponse> callback) {
        cloud.getForm(eventId, callback);
    }

    /**
     * Takes a raw DefaultCallback, so the response type is unchecked here; the overload that also
     * takes a group types its result as PriceDataResponse.
     */
    @Override
    public void validateForm(HashMap<String, String> values, DefaultCallback callback) {
        cloud.validateForm(values, callback);
    }

    @Override
    public void validateForm(HashMap<String, String> values, String group, DefaultCallback<PriceDataResponse> callback) {
        cloud.validateForm(values, group, callback);
    }

    @Override
    public void getPrice(HashMap<String, String> values, DefaultCallback<PriceDataResponse> callback) {
        cloud.getPrice(values, callback);
    }

    @Override
    public void applyForm(String eventId, HashMap<String, String> values, DefaultCallback<ApplyResponse> callback) {
        cloud.applyForm(eventId, values, callback);
    }
}
