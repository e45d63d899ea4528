package com.allefen.core_sportmaniacs.datastore.dao.api.model;

/**
 * Body of the token validation request: the code the user received.
 */
public class TokenCredentials {

    /**
     * Sent as given; nothing here trims or checks it.
     */
    private String token;

    public TokenCredentials(String token) {
        this.token = token;
    }
}
