package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Answer of the virtual-race event calculation: the event the athlete is placed in, under "data".
 */
public class CalculatedEventResponse implements Serializable {

    /**
     * Null when the answer carries no "data".
     */
    private String data;

    public String getData() {
        return data;
    }
}
