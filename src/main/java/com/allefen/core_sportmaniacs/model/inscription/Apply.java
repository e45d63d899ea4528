package com.allefen.core_sportmaniacs.model.inscription;

/**
 * A submitted inscription: status "tpv" means it must be paid, form is then the HTML of the
 * payment page and order_id the order it pays.
 */
public class Apply {

    private String status;
    /**
     * Read form and order_id only when status is "tpv", as the payment needs both.
     */
    private String form;
    private String order_id;

    public String getStatus() {
        return status;
    }

    public String getForm() {
        return form;
    }

    public String getOrder_id() {
        return order_id;
    }
}
