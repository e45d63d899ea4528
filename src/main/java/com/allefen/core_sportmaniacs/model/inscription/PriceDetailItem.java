package com.allefen.core_sportmaniacs.model.inscription;

/**
 * A sub-item of a price line.
 */
public class PriceDetailItem {

    private String text;
    /**
     * Text, like PriceDetail.price; parse before summing.
     */
    private String price;

    public String getText() {
        return text;
    }

    public String getPrice() {
        return price;
    }
}
