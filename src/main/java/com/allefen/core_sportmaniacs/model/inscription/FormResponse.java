package com.allefen.core_sportmaniacs.model.inscription;

/**
 * Answer of the inscription form request.
 */
public class FormResponse {

    /**
     * Unlike other answers it has no status and no isOk.
     */
    private Form data;

    public Form getData() {
        return data;
    }
}
