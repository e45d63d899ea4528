package com.allefen.core_sportmaniacs.model.user;

import java.util.Map;

/**
 * Answer of a user update: status "ok" on success, otherwise messages keyed by the rejected field.
 */
public class ResponseUpdate {

    /**
     * Compare with "ok"; any other value means the update was rejected.
     */
    private String status;
    private Map<String, String> messages;

    public String getStatus() {
        return status;
    }

    public Map<String, String> getMessages() {
        return messages;
    }
}
