package com.allefen.core_sportmaniacs.datastore.dao.api.model;

import java.util.HashMap;

/**
 * Body of the user update request: profile keys such as "name" or "surname" with their new
 * values. The disk store maps each key to the User setter of the same name.
 */
public class UpdateCredentials extends HashMap<String, String> {
}
