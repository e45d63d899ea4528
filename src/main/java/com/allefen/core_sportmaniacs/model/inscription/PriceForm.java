package com.allefen.core_sportmaniacs.model.inscription;

/**
 * The form part of a validation answer: the group name of the last page.
 */
public class PriceForm {

    /**
     * Group name of the last page; setLast lets it change after reading.
     */
    private String last;

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }
}
