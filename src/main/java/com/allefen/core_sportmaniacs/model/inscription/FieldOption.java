package com.allefen.core_sportmaniacs.model.inscription;

import java.io.Serializable;

/**
 * A choice of a select field: key is sent to the server, value is shown.
 */
public class FieldOption implements Serializable {

    /**
     * Both fields have setters, so options can be built or changed after reading.
     */
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
