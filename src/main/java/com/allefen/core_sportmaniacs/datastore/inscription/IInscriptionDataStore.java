package com.allefen.core_sportmaniacs.datastore.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.inscription.ApplyResponse;
import com.allefen.core_sportmaniacs.model.inscription.FormResponse;
import com.allefen.core_sportmaniacs.model.inscription.PriceDataResponse;

import java.util.HashMap;

/**
 * The inscription endpoints: the form of an event, its validation and price, and the submission.
 */
@SuppressWarnings("rawtypes")
public interface IInscriptionDataStore {

    void getForm(String eventId, DefaultCallback<FormResponse> callback);

    /**
     * Validates the whole form; the price comes back in the same PriceDataResponse.
     */
    void validateForm(HashMap<String, String> values, DefaultCallback<PriceDataResponse> callback);

    /**
     * Validates only the page named group; the callback is untyped and receives a
     * PriceDataResponse.
     */
    void validateForm(HashMap<String, String> values, String group, DefaultCallback callback);

    /**
     * Takes the same values map as validateForm but asks only for the price.
     */
    void getPrice(HashMap<String, String> values, DefaultCallback<PriceDataResponse> callback);

    /**
     * eventId picks the form; values are sent with it as one submission.
     */
    void applyForm(String eventId, HashMap<String, String> values, DefaultCallback<ApplyResponse> callback);
}
