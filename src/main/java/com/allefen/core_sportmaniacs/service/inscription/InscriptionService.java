/*
 * Declares the inscription form calls offered to the app, with the same five signatures as
 * InscriptionRepository. Every method returns void, so results reach the caller only through the
 * callback.
 */
package com.allefen.core_sportmaniacs.service.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.inscription.ApplyResponse;
import com.allefen.core_sportmaniacs.model.inscription.FormResponse;
import com.allefen.core_sportmaniacs.model.inscription.PriceDataResponse;

import java.util.HashMap;

/**
 * Inscription forms of events: get, validate, price and submit.
 */
@SuppressWarnings("rawtypes")
public interface InscriptionService {

    void getForm(String eventId, DefaultCallback<FormResponse> callback);

    /**
     * The callback is untyped; it receives a PriceDataResponse.
     */
    void validateForm(HashMap<String, String> values, DefaultCallback callback);

    /**
     * Adds a group to validation. Unlike the two-argument overload, its callback is typed, so the
     * result needs no cast.
     */
    void validateForm(HashMap<String, String> values, String group, DefaultCallback<PriceDataResponse> callback);

    void getPrice(HashMap<String, String> values, DefaultCallback<PriceDataResponse> callback);

    void applyForm(String eventId, HashMap<String, String> values, DefaultCallback<ApplyResponse> callback);
}
