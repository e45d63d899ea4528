package com.allefen.core_sportmaniacs.datastore.dao.api.model;

import java.util.HashMap;

/**
 * Body of the register request. It is a map so the lead fields of the form can be added under
 * their own names next to the fixed keys.
 */
public class RegisterCredentials extends HashMap<String, Object> {

    /**
     * newsletter is 1 when the user accepts it and 0 otherwise.
     */
    public RegisterCredentials(String packageName, String email, String password, String name, String surname, int newsletter) {
        // The map starts with these fixed keys; lead fields added later under the same key replace
        // the value set here.
        put("package", packageName);
        put("email", email);
        put("password", password);
        put("name", name);
        put("surname", surname);
        // The int is autoboxed to Integer, so it is sent as 1 or 0 rather than true or false.
        put("newsletter", newsletter);
    }
}
