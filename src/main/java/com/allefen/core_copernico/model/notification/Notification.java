/*
 * Holds the title and body of a push message as a mutable bean, so each can be set or read on its
 * own.
 */
package com.allefen.core_copernico.model.notification;

import java.io.Serializable;

/**
 * The visible part of a push message.
 */
public class Notification implements Serializable {

    private String title;
    private String body;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
