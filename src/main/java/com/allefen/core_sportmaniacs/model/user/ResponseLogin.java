package com.allefen.core_sportmaniacs.model.user;

import com.allefen.core_sportmaniacs.model.FieldMessage;

import java.util.List;

/**
 * Answer of login and register: status "ok" with the user in data, or no data and the rejected
 * fields in fieldMessage.
 */
public class ResponseLogin {

    private String status;
    private LoginData data;
    private List<FieldMessage> fieldMessage;

    public String getStatus() {
        return status;
    }

    /**
     * Null on a rejected login or register, so read the status or check for null before calling
     * getUser.
     */
    public LoginData getData() {
        return data;
    }

    public List<FieldMessage> getFieldMessage() {
        return fieldMessage;
    }

    /**
     * Payload of a successful login.
     */
    public static class LoginData {

        private User user;

        public User getUser() {
            return user;
        }
    }
}
