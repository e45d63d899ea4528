package com.allefen.core_sportmaniacs.model.inscription;

import java.io.Serializable;
import java.util.List;

/**
 * A titled block inside a form page: the last part of the names of its fields and a help text.
 */
public class SubGroup implements Serializable {

    /**
     * Holds only the last part of each name, so match against the end of Field.name.
     */
    private List<String> fields;
    private String help;

    public List<String> getFields() {
        return fields;
    }

    public String getHelp() {
        return help;
    }
}
