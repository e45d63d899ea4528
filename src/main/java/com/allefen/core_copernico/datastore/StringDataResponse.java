package com.allefen.core_copernico.datastore;

/**
 * An answer holding one text under "data" (an id or a message).
 */
public class StringDataResponse {

    /**
     * Null when the JSON has no "data"; Gson leaves it unset.
     */
    private String data;

    public String getData() {
        return data;
    }
}
