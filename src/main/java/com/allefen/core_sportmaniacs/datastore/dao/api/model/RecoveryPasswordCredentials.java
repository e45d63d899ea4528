package com.allefen.core_sportmaniacs.datastore.dao.api.model;

/**
 * Body of the password recovery request: the account email and the page the mail links to.
 */
public class RecoveryPasswordCredentials {

    private String email;
    /**
     * The page the recovery mail links to, not the API endpoint.
     */
    private String url;

    public RecoveryPasswordCredentials(String email, String url) {
        this.email = email;
        this.url = url;
    }
}
