/*
 * Walks through the inscription form of event 1021 as a client fills it: the form's pages and
 * field counts, values built from defaults plus typed entries, validation refused until a
 * dependent field is filled, then priced, and the apply that returns a payment form. Each
 * validation goes through the extras page, and the values map grows in place between steps.
 */
package com.allefen.core_sportmaniacs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allefen.core_sportmaniacs.model.inscription.ApplyResponse;
import com.allefen.core_sportmaniacs.model.inscription.Field;
import com.allefen.core_sportmaniacs.model.inscription.FieldGroup;
import com.allefen.core_sportmaniacs.model.inscription.Form;
import com.allefen.core_sportmaniacs.model.inscription.FormResponse;
import com.allefen.core_sportmaniacs.model.inscription.PriceData;
import com.allefen.core_sportmaniacs.model.inscription.PriceDataResponse;
import com.allefen.core_sportmaniacs.model.inscription.PriceDetailItem;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The inscription form of event 1021: its pages, a validation refused then priced, and the apply. */
@RunWith(RobolectricTestRunner.class)
public class InscriptionTest {

    private InscriptionService inscriptions;

    @Before
    public void setUp() throws Exception {
        inscriptions = Calls.factory().provideInscriptionService();
    }

    /**
     * A refused form still comes back with an ok response; the refusal is carried in the data's
     * field messages, so this asserts ok in both cases.
     */
    private PriceData validate(HashMap<String, String> values) throws InterruptedException {
        PriceDataResponse response = Calls.<PriceDataResponse>call(a -> inscriptions.validateForm(values, "extras", a)).value;
        assertTrue(response.isOk());
        return response.getData();
    }

    @Test
    public void formIsRefusedWithoutTheDependentFieldThenPricedAndApplied() throws Exception {
        Form form = Calls.<FormResponse>call(a -> inscriptions.getForm("1021", a)).value.getData();
        List<String> groups = new ArrayList<>();
        for (FieldGroup group : form.getOrderedFieldGroup()) {
            // Each entry is a group key and its field count: runner has 3 and extras 2, in the
            // order the form gives.
            groups.add(group.getKey() + ":" + form.getFieldsInGroups(group).size());
        }
        assertEquals("[runner:3, extras:2]", groups.toString());
        Field dependent = form.getFields().getLast();
        // With the t-shirt set to none, the dependent field's condition check returns 0.
        assertEquals(0, dependent.getDependent().meetConditionIfAny("data[tshirt]", "none"));

        // The values the form's pages give: their defaults, then what the runner typed.
        HashMap<String, String> values = new HashMap<>();
        // Seeding every field with its default gives the map a key for each field before the typed
        // values overwrite some.
        for (Field field : form.getFields()) {
            values.put(field.getName(), field.getValue());
        }
        values.put("data[name]", "Ana Lopez");
        values.put("data[email]", "ana@example.com");
        values.put("data[tshirt]", "M");

        PriceData refused = validate(values);
        assertEquals("extras", refused.getForm().getLast());
        // With a t-shirt size of M but no name for it, exactly one message names
        // data[tshirt_name], and the form points back to the extras page.
        assertEquals(1, refused.getField_messages().size());
        assertEquals("data[tshirt_name]", refused.getField_messages().get(0).getField());

        values.put("data[tshirt_name]", "ANA");
        PriceData accepted = validate(values);
        assertEquals(0, accepted.getField_messages().size());
        // The total is the two price items summed: inscription 45.00 plus the size M t-shirt 10.00
        // make 55.00 EUR.
        assertEquals("55.00 EUR", accepted.getPrice().getTotal() + " " + accepted.getPrice().getCurrency());
        List<String> items = new ArrayList<>();
        for (PriceDetailItem item : accepted.getPrice().getList().get(0).getItems()) {
            items.add(item.getText() + " " + item.getPrice());
        }
        assertEquals("[Inscription 45.00, T-shirt M 10.00]", items.toString());

        values.put("data[tpvurlok]", "https://pay.example/ok");
        values.put("data[tpvurlko]", "https://pay.example/ko");
        // The payment return addresses are added to the same values before applying.
        ApplyResponse applied = Calls.<ApplyResponse>call(a -> inscriptions.applyForm("1021", values, a)).value;
        assertEquals("tpv", applied.getData().getStatus());
        // The order id starts with SM followed by the event id, and the returned form carries the
        // 55.00 total from validation.
        assertTrue(applied.getData().getOrder_id().startsWith("SM1021-"));
        assertTrue(applied.getData().getForm().contains("action=\"https://pay.example/ko\""));
        assertTrue(applied.getData().getForm().contains("value=\"55.00\""));
    }
}
