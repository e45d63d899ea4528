/*
 * Couples the status with the submitted inscription's data.
 */
package com.allefen.core_sportmaniacs.model.inscription;

/**
 * Answer of an inscription submission.
 */
public class ApplyResponse {

    private String status;
    private Apply data;

    public boolean isOk() {
        // Comparing from the literal gives false, not an exception, when status is null.
        return "ok".equals(status);
    }

    public Apply getData() {
        return data;
    }
}
