/*
 * Passes form requests straight to an InscriptionRepository: fetching a form by id, validating
 * field values with or without a group, pricing them and applying to an event. Arguments and
 * callbacks are handed over as given, so success and failure come only from the repository.
 */
package com.allefen.core_sportmaniacs.service.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.inscription.ApplyResponse;
import com.allefen.core_sportmaniacs.model.inscription.FormResponse;
import com.allefen.core_sportmaniacs.model.inscription.PriceDataResponse;
import com.allefen.core_sportmaniacs.repository.inscription.InscriptionRepository;

import java.util.HashMap;

public class InscriptionServiceImpl implements InscriptionService {

    private InscriptionRepository repository;

    public InscriptionServiceImpl(InscriptionRepository repository) {
        this.repository = repository;
    }

    @Override
    public void getForm(String id, DefaultCallback<FormResponse> callback) {
        repository.getForm(id, callback);
    }

    @Override
    public void validateForm(HashMap<String, String> params, DefaultCallback responseBodyDefaultCallback) {
        repository.validateForm(params, responseBodyDefaultCallback);
    }

    @Override
    public void validateForm(HashMap<String, String> params, String group, DefaultCallback<PriceDataResponse> callback) {
        repository.validateForm(params, group, callback);
    }

    @Override
    public void getPrice(HashMap<String, String> params, DefaultCallback<PriceDataResponse> responseBodyDefaultCallback) {
        repository.getPrice(params, responseBodyDefaultCallback);
    }

    @Override
    public void applyForm(String eventId, HashMap<String, String> params, DefaultCallback<ApplyResponse> responseBodyDefaultCallback) {
        repository.applyForm(eventId, params, responseBodyDefaultCallback);
    }

}
