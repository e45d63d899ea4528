package com.allefen.core_sportmaniacs.model.inscription;

import java.io.Serializable;
import java.util.List;

/**
 * One input of an inscription form. type picks the widget; ws is a URL the options (or a value)
 * are loaded from, with ws_deferred telling it is called on each change; dependent is the
 * condition for the field to show.
 */
public class Field implements Serializable {

    private String type;
    private String name;
    private String label;
    private String value;
    private List<FieldOption> options;
    /**
     * A URL to load options or a value from; when ws_deferred is true it is called on every
     * change, not once.
     */
    private String ws;
    /**
     * Primitive, so it reads false when not given.
     */
    private boolean ws_deferred;
    private FieldDependency dependent;
    /**
     * Pages are found by group; FieldGroup equality uses only the key, so groups with the same key
     * share a page.
     */
    private FieldGroup group;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    /**
     * setValue is the only setter, so the entered value is kept on the field itself.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public List<FieldOption> getOptions() {
        return options;
    }

    public String getWs() {
        return ws;
    }

    public boolean getWs_deferred() {
        return ws_deferred;
    }

    public FieldDependency getDependent() {
        return dependent;
    }

    public FieldGroup getGroup() {
        return group;
    }
}
