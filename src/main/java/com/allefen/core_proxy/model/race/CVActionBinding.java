package com.allefen.core_proxy.model.race;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What an action of a race requires (login with leads, payment or a phone carrier); travels as
 * an extra to ActivityActionBinding.
 */
public class CVActionBinding implements Serializable {

    private ArrayList<String> leads;
    private ArrayList<CVActionDescriptor> actions;
    private String carrier;

    /**
     * Names of the user fields to ask for, e.g. "phone".
     */
    public ArrayList<String> getLeads() {
        // Null when the answer had no leads, since fields are only set by deserialization.
        return leads;
    }

    public ArrayList<CVActionDescriptor> getActions() {
        return actions;
    }

    /**
     * The phone carrier the action requires, null when none.
     */
    public String getCarrier() {
        return carrier;
    }
}
