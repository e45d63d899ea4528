package com.allefen.core_sportmaniacs.datastore.dao.api.model;

import com.allefen.core_sportmaniacs.model.FieldMessage;

import java.util.List;

/**
 * Answer of a password change: a status ("ok" on success) and the messages explaining a refusal.
 */
public class ChangePasswordResponse {

    private String status;
    private List<FieldMessage> messages;

    /**
     * status is text as received; success is the value "ok", anything else is a refusal.
     */
    public String getStatus() {
        return status;
    }

    public List<FieldMessage> getMessages() {
        return messages;
    }
}
