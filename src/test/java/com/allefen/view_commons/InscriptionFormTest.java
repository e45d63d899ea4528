/*
 * Opens event 1021's inscription form from its intent builder and walks it page by page. It goes
 * through required and dependent fields, the price summary, and the payment page whose result
 * decides whether the form closes. Fields are found by name in a depth-first search of the view
 * tree, and a view's text is read by joining the texts of every TextView under it. Separate tests
 * check FieldDependency conditions and FormSummary's lines. The payment switch that a test turns
 * on is reset after each test.
 */
package com.allefen.view_commons;

import static com.allefen.view_commons.Screens.back;
import static com.allefen.view_commons.Screens.next;
import static com.allefen.view_commons.Screens.open;
import static com.allefen.view_commons.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.deserializer.FieldDependencyDeserializer;
import com.allefen.core_sportmaniacs.model.inscription.FieldDependency;
import com.allefen.core_sportmaniacs.model.inscription.PriceData;
import com.allefen.view_commons.view.ActivityExternalTPV_;
import com.allefen.view_commons.view.ActivityInscription_;
import com.allefen.view_commons.view.widget.inscription.AbstractField;
import com.allefen.view_commons.view.widget.inscription.FormSummary;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.api.ApiStandIn;

/**
 * The inscription form of event 1021 (the stand-in's form), started by its intent builder as
 * nothing in the tree starts it, up to the payment page; then the rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class InscriptionFormTest {

    /**
     * Set in the paged-form test. Every non-static helper reads it, so they only work once the
     * form is open.
     */
    private ActivityInscription_ form;

    @Before
    public void setUp() throws Exception {
        Screens.start();
    }

    @After
    public void tearDown() {
        // Resets payment to off, so a test that turned it on does not leave the next test paid.
        ApiStandIn.payInscriptions(false);
    }

    @Test
    public void formIsPagedRefusedPricedAppliedAndPaidOnlyWhenTheGatewayPays() throws Exception {
        form = open(ActivityInscription_.class, ActivityInscription_.intent(RuntimeEnvironment.getApplication()).eventId("1021").get());
        // The progress bar going away marks the form as loaded.
        until(() -> form.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // tempPosition shows the current page over the page count.
        assertEquals("1 / 2", text(form.findViewById(R.id.tempPosition)));
        type("data[name]", "Ana Lopez");
        type("data[email]", "ana@example.com");
        // Name and email are filled before Next. The counter then reaches "2 / 2", and Pay shows
        // on the last page.
        form.findViewById(R.id.buttonNext).performClick();
        until(() -> "2 / 2".equals(text(form.findViewById(R.id.tempPosition))));
        assertEquals(View.VISIBLE, form.findViewById(R.id.buttonPay).getVisibility());

        // The name on the T-shirt is asked once a T-shirt is chosen.
        assertEquals(View.GONE, field("data[tshirt_name]").getVisibility());
        // Tapping the field's text opens a dialog listing the options.
        field("data[tshirt]").findViewById(R.id.textView).performClick();
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        // Measuring and laying out the list in a 480x480 box makes it create view holders. Without
        // this, findViewHolderForAdapterPosition has nothing to return.
        options.measure(0, 0);
        options.layout(0, 0, 480, 480);
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("T-shirt M", text(field("data[tshirt]").findViewById(R.id.textView)));
        assertEquals(View.VISIBLE, field("data[tshirt_name]").getVisibility());

        // Pay with the T-shirt name still empty marks that field as required.
        form.findViewById(R.id.buttonPay).performClick();
        TextView tshirtName = field("data[tshirt_name]").findViewById(R.id.textInput);
        until(() -> tshirtName.getError() != null);
        assertEquals("The field Name on the T-shirt is required", tshirtName.getError().toString());

        type("data[tshirt_name]", "ANA");
        Dialog summary = summary();
        // 55.00 is the 45.00 inscription plus the 10.00 T-shirt M. The first line shows the
        // entry's label and total, then each item with its price.
        assertEquals("55.00EUR", text(summary.findViewById(R.id.total)));
        assertEquals("1. Trail 30K 55.00EUR Inscription 45.00EUR T-shirt M 10.00EUR",
                text(((ViewGroup) summary.findViewById(R.id.content)).getChildAt(0)));

        // The payment gateway answers unpaid: the form stays open to try again.
        assertEquals(Activity.RESULT_CANCELED, pay(summary));
        assertFalse(form.isFinishing());

        ApiStandIn.payInscriptions(true);
        // summary() taps Pay again for a fresh summary. This time the page returns OK and the form
        // finishes.
        assertEquals(Activity.RESULT_OK, pay(summary()));
        assertTrue(form.isFinishing());
    }

    @Test
    public void aDependentFieldShowsWhileItsConditionHoldsAndOtherFieldsLeaveIt() {
        FieldDependency in = dependency("{'field':'data[size]','condition':'in','value':['M','L']}");
        // meetConditionIfAny returns 1 when the named field meets the condition and 0 when it
        // fails. It returns -1 when the field given is not the one the dependency watches.
        assertEquals(1, in.meetConditionIfAny("data[size]", "L"));
        assertEquals(0, in.meetConditionIfAny("data[size]", "none"));
        assertEquals(-1, in.meetConditionIfAny("data[name]", "L"));
        FieldDependency ne = dependency("{'field':'data[size]','condition':'ne','value':'none'}");
        // For "ne", "M" differs from "none", so the condition holds.
        assertEquals(1, ne.meetConditionIfAny("data[size]", "M"));
        assertEquals(0, ne.meetConditionIfAny("data[size]", "none"));
    }

    @Test
    public void theSummaryNumbersItsPriceLinesWithTheirItemsAndShowsTheTotal() {
        PriceData price = new Gson().fromJson(("{'price':{'total':'57.00','currency':'EUR','list':["
                + "{'additional':'Trail 30K','price':'45.00','items':[{'text':'Inscription','price':'45.00'}]},null,"
                + "{'price':'12.00','items':[{'text':'T-shirt L','price':'12.00'}]}]}}").replace('\'', '"'), PriceData.class);
        new FormSummary(Robolectric.buildActivity(Activity.class).setup().get(), price).show();
        Dialog summary = ShadowDialog.getLatestDialog();
        ViewGroup lines = summary.findViewById(R.id.content);
        // Only two lines are shown. The third entry is numbered 2, so numbering counts shown
        // lines, not list positions.
        assertEquals(2, lines.getChildCount());
        assertEquals("1. Trail 30K 45.00EUR Inscription 45.00EUR", text(lines.getChildAt(0)));
        // Without an additional label, the line goes from its number straight to its price.
        assertEquals("2. 12.00EUR T-shirt L 12.00EUR", text(lines.getChildAt(1)));
        assertEquals("57.00EUR", text(summary.findViewById(R.id.total)));
    }

    private static FieldDependency dependency(String json) {
        // Here value is a list for "in" and a single string for "ne". The registered deserializer
        // is what reads both shapes.
        return new GsonBuilder().registerTypeAdapter(FieldDependency.class, new FieldDependencyDeserializer()).create()
                .fromJson(json.replace('\'', '"'), FieldDependency.class);
    }

    /** Pay on the form's last page; the price summary once it shows. */
    private Dialog summary() throws Exception {
        form.findViewById(R.id.buttonPay).performClick();
        // Waits for a showing dialog that contains a total view, so an earlier dialog such as the
        // option list is not taken for the summary.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.total) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Pay on the summary: the apply opens the payment page, whose form the test submits as the web
     * view would (Robolectric's WebView runs no page); its result goes back to the form.
     */
    private int pay(Dialog summary) throws Exception {
        summary.findViewById(R.id.buttonPay).performClick();
        IntentForResult started = next(form);
        ActivityExternalTPV_ page = open(ActivityExternalTPV_.class, started.intent);
        WebView web = page.findViewById(R.id.web_view);
        // The payment page is loaded as Base64 data. It is decoded to pull out the form's action
        // URL.
        String html = new String(Base64.decode(shadowOf(web).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
        Matcher action = Pattern.compile("action=\"([^\"]*)\"").matcher(html);
        assertTrue(action.find());
        // Handing the action URL to the page's WebViewClient plays the form submission. The page
        // then finishes with the gateway's answer.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, action.group(1));
        assertTrue(page.isFinishing());
        // Delivers the page's result to the form, which closes only on OK.
        back(form, started, page);
        return shadowOf(page).getResultCode();
    }

    private void type(String name, String text) {
        ((TextView) field(name).findViewById(R.id.textInput)).setText(text);
    }

    private AbstractField field(String name) {
        return field(form.getWindow().getDecorView(), name);
    }

    private static AbstractField field(View view, String name) {
        // Depth-first search that returns the first AbstractField with that name, or null if none
        // is found.
        if (view instanceof AbstractField && name.equals(((AbstractField) view).getName())) {
            return (AbstractField) view;
        }
        AbstractField found = null;
        // The loop stops at the first match. Views that are not groups have no children to search.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = field(((ViewGroup) view).getChildAt(i), name);
        }
        return found;
    }

    /** The texts shown in the view, in order, joined by spaces. */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // Each child's text is appended after a space, one by one.
            texts.append(' ').append(text(((ViewGroup) view).getChildAt(i)));
        }
        // Trimming and collapsing runs of spaces keeps empty children from leaving gaps. For
        // example, children "1.", "Trail 30K", "" and "55.00EUR" give "1. Trail 30K 55.00EUR".
        return texts.toString().trim().replaceAll(" +", " ");
    }
}
