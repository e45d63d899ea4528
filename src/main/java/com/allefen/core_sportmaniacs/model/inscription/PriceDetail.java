package com.allefen.core_sportmaniacs.model.inscription;

import java.util.List;

/**
 * One line of the price: what is paid for (additional), its price and its sub-items.
 */
public class PriceDetail {

    private String additional;
    /**
     * Kept as text as the server formats it; each sub-item carries its own price.
     */
    private String price;
    private List<PriceDetailItem> items;

    public String getAdditional() {
        return additional;
    }

    public String getPrice() {
        return price;
    }

    public List<PriceDetailItem> getItems() {
        return items;
    }
}
