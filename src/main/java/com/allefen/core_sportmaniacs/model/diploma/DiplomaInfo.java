package com.allefen.core_sportmaniacs.model.diploma;

import java.io.Serializable;

/**
 * An athlete's finisher diploma: how it is drawn (type, e.g. "canvas") and what it holds.
 */
public class DiplomaInfo implements Serializable {

    /**
     * Check type before reading content, which describes a canvas diploma.
     */
    private String type;
    private DiplomaContent content;

    public String getType() {
        return type;
    }

    public DiplomaContent getContent() {
        return content;
    }
}
