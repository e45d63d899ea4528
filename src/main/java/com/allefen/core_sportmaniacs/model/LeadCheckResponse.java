package com.allefen.core_sportmaniacs.model;

/**
 * Answer of the lead check: data is true when the leads of that email were already sent.
 */
public class LeadCheckResponse {

    /**
     * Boxed, so it can be null as well as true or false; unboxing null throws.
     */
    private Boolean data;

    public Boolean getData() {
        return data;
    }
}
