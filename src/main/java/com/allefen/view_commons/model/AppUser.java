package com.allefen.view_commons.model;

import java.io.Serializable;

/**
 * The app's own account in the profile ("app_user"), handed on to the race selector.
 */
public class AppUser implements Serializable {

    private String user, password;

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
