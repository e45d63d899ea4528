package com.allefen.core_sportmaniacs.datastore.dao.api.model;

/**
 * Body of the change password request: the new password and its confirmation.
 */
public class ChangePasswordCredentials {

    /**
     * Nothing here checks that the two values match.
     */
    private String password;
    private String confirmPassword;

    public ChangePasswordCredentials(String password, String confirmPassword) {
        this.password = password;
        this.confirmPassword = confirmPassword;
    }
}
