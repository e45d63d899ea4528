package com.allefen.core_copernico.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The identification of an athlete in a virtual race (form field to value, for example chip,
 * dorsal or birthdate), sent as a JSON object.
 */
public class Inscription extends HashMap<String, String> {

    /**
     * A null map gives an empty inscription. Entries are copied, so later changes to fields are
     * not seen.
     */
    public Inscription(Map<String, String> fields) {
        if (fields != null) {
            putAll(fields);
        }
    }
}
