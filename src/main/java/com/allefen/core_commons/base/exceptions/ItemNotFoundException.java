/*
 * Checked exception for a missing item, with or without a detail message.
 */
package com.allefen.core_commons.base.exceptions;

public class ItemNotFoundException extends Exception {

    public ItemNotFoundException() {
        super();
    }

    public ItemNotFoundException(String message) {
        super(message);
    }
}
