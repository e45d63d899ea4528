package com.allefen.core_copernico.model;

import com.allefen.core_commons.base.model.Translatable;

/**
 * A translatable text of an athlete card (a field name or a value such as a status code).
 */
public class CardItem extends Translatable {

    public CardItem() {
    }

    /**
     * Copy of another item.
     */
    public CardItem(CardItem other) {
        // Copies the three Translatable values; other must not be null.
        setCode(other.getCode());
        setLiteral(other.getLiteral());
        setTranslatable(other.getTranslatable());
    }
}
