package com.allefen.core_sportmaniacs.model.inscription;

import java.io.Serializable;

/**
 * A validation message of the form for one field; an empty message means the field is fine.
 */
public class FieldMessage implements Serializable {

    /**
     * Same name as model.FieldMessage but a different class; check the import.
     */
    private String field;
    /**
     * Test for the empty string, not only null: empty marks a valid field.
     */
    private String message;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
