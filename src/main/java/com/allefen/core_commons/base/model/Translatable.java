package com.allefen.core_commons.base.model;

import java.io.Serializable;

/**
 * A text sent by the API as a code and a literal; when translatable is TRUE the app may show its
 * own translation of the code instead of the literal.
 */
public class Translatable implements Serializable {

    /**
     * The app looks up its own translation by code; literal is the text as the API sent it.
     */
    private String code;
    private String literal;
    /**
     * A boxed Boolean is null when the API leaves the field out, so only Boolean.TRUE means
     * translatable.
     */
    private Boolean translatable;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLiteral() {
        return literal;
    }

    public void setLiteral(String literal) {
        this.literal = literal;
    }

    public Boolean getTranslatable() {
        return translatable;
    }

    public void setTranslatable(Boolean translatable) {
        this.translatable = translatable;
    }
}
