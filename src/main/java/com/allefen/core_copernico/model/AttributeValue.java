package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * One value an event Attribute can take.
 */
public class AttributeValue implements Serializable {

    /**
     * Null when the answer omits it, since Gson leaves absent fields unset.
     */
    private String value;

    public String getValue() {
        return value;
    }
}
