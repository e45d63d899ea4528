package com.allefen.core_sportmaniacs.model;

import java.io.Serializable;

/**
 * A server message about one request field, e.g. why an email was refused.
 */
public class FieldMessage implements Serializable {

    /**
     * Names the request field the message is about; message is the text shown for it.
     */
    private String field;
    private String message;

    public String getField() {
        return field;
    }

    public String getMessage() {
        return message;
    }
}
