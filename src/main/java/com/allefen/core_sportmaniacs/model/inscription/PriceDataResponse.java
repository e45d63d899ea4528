/*
 * Couples the status with a validation's price data.
 */
package com.allefen.core_sportmaniacs.model.inscription;

/**
 * Answer of a form validation.
 */
public class PriceDataResponse {

    private String status;
    private PriceData data;

    public boolean isOk() {
        // False, not an exception, when status is null.
        return "ok".equals(status);
    }

    public PriceData getData() {
        return data;
    }
}
