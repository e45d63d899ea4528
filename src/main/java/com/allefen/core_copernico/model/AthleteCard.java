package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * One row of an athlete's classification card: a translatable key and its value.
 */
public class AthleteCard implements Serializable {

    /**
     * Either part is null when the JSON omits it. The setters let cards be built in code.
     */
    private CardItem key;
    private CardItem value;

    public CardItem getKey() {
        return key;
    }

    public void setKey(CardItem key) {
        this.key = key;
    }

    public CardItem getValue() {
        return value;
    }

    public void setValue(CardItem value) {
        this.value = value;
    }
}
