package com.allefen.core_sportmaniacs.model.inscription;

import java.util.List;

/**
 * Result of a form validation: the messages per field, the name of the last page (form.last) and
 * the price of the inscription so far.
 */
public class PriceData {

    /**
     * form.last names the group of the last page, so compare it with FieldGroup.key.
     */
    private PriceForm form;
    private List<FieldMessage> field_messages;
    private Price price;

    public PriceForm getForm() {
        return form;
    }

    public List<FieldMessage> getField_messages() {
        return field_messages;
    }

    public Price getPrice() {
        return price;
    }

    /**
     * The total with its currency and the breakdown.
     */
    public static class Price {

        /**
         * Amounts are text with the currency kept apart; parse them before any arithmetic.
         */
        private String total;
        private String currency;
        private List<PriceDetail> list;

        public String getTotal() {
            return total;
        }

        public String getCurrency() {
            return currency;
        }

        public List<PriceDetail> getList() {
            return list;
        }
    }
}
