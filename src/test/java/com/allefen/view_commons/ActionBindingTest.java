/*
 * Runs the action-binding gate under Robolectric with bindings fetched from the app service,
 * covering a lead binding, a carrier binding and a payment binding. Each test opens the gate and
 * may then open activities the gate starts for a result. For each one it acts on that screen,
 * hands the result back with Screens.back, and checks the code the gate finishes with. The lead
 * service captured in setUp is used to record leads directly and to poll whether the gate's flow
 * sent them. A last test checks the phone rule that the lead form applies.
 */
package com.allefen.view_commons;

import static com.allefen.view_commons.Screens.PASSWORD;
import static com.allefen.view_commons.Screens.back;
import static com.allefen.view_commons.Screens.call;
import static com.allefen.view_commons.Screens.logIn;
import static com.allefen.view_commons.Screens.newUser;
import static com.allefen.view_commons.Screens.next;
import static com.allefen.view_commons.Screens.open;
import static com.allefen.view_commons.Screens.type;
import static com.allefen.view_commons.Screens.until;
import static com.allefen.view_commons.Screens.users;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.model.LeadData;
import com.allefen.core_sportmaniacs.model.LeadResponse;
import com.allefen.core_sportmaniacs.service.lead.LeadService;
import com.allefen.testing.Answer;
import com.allefen.view_commons.ioc.components.InjectableLeadService;
import com.allefen.view_commons.utils.ValidationUtils;
import com.allefen.view_commons.view.ActivityActionBinding;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.ActivityCarrier_;
import com.allefen.view_commons.view.ActivityLeadForm_;
import com.allefen.view_commons.view.ActivityLogin_;
import com.allefen.view_commons.view.widget.leadfield.LeadFields;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * The action-binding gate as view_live starts it, with the binding that AppService.havePermission
 * reads from the app profile (city-marathon-2020: athlete_follow needs the phone as a lead;
 * mountain-trail-2099: share_gps needs the ORANGE carrier, upload_photo payment).
 */
@RunWith(RobolectricTestRunner.class)
public class ActionBindingTest {

    private static final String MARATHON = "city-marathon-2020";
    private static final String TRAIL = "mountain-trail-2099";
    /**
     * Package under which leads are both recorded and checked. The record and the check must use
     * the same package for leadsSent to see what notifyLeads stored.
     */
    private static final String PACKAGE = "com.allefen.app_full";

    /**
     * Filled by the injection in setUp, so it stays null until setUp has run.
     */
    private LeadService leads;

    @Before
    public void setUp() throws Exception {
        Screens.start();
        // The cast selects the InjectableLeadService form of inject, whose single method receives
        // the service and stores it in leads.
        ViewCommonsApp.getInstance().getAppComponent().inject((InjectableLeadService) service -> leads = service);
    }

    private static CVActionBinding binding(String race, String target) throws Exception {
        // The answer from Screens.call carries the binding in value. A null value means the race
        // defines nothing for that target.
        return Screens.<CVActionBinding>call(a -> ViewCommonsApp.getInstance().getAppComponent().getAppService().havePermission(race, "en", target, a)).value;
    }

    /** Opens the gate as view_live does; what it starts is recorded from then on. */
    private static ActivityActionBinding_ gate(String race, String target) throws Exception {
        CVActionBinding binding = binding(race, target);
        // Clearing here means that next(gate) and getNextStartedActivity later see only what this
        // gate starts, not activities left by an earlier gate or login in the same test.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The binding, race, token and target travel as intent extras. The gate reads the target
        // to pick which part of the binding applies.
        return open(ActivityActionBinding_.class, ActivityActionBinding_.intent(RuntimeEnvironment.getApplication())
                .actionBinding(binding).raceSlug(race).token("push").actionTarget(target).get());
    }

    private boolean leadsSent(String email) throws Exception {
        Answer<LeadCheckResponse> check = new Answer<>();
        leads.alreadyAskedForLeads(email, PACKAGE, check);
        // Counts as sent only when the call succeeded and its data is true. A failed call reads as
        // not sent, so until keeps polling instead of failing.
        return check.await().ok && check.value.getData();
    }

    private static void operator(String name) {
        // The gate compares this operator name with the binding's carrier. The passing test uses a
        // different letter case from the binding's name, so the match ignores case.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setNetworkOperatorName(name);
    }

    private static void assertFinished(Activity gate, int result) throws Exception {
        // The result code is only read once the gate has finished on its own.
        until(gate::isFinishing);
        assertEquals(result, shadowOf(gate).getResultCode());
    }

    @Test
    public void followAsksForLoginThenTheLeadsAndSendsThem() throws Exception {
        // A null phone registers a user without one, so the lead form below is offered an empty
        // value.
        String email = newUser(null);
        ActivityActionBinding_ gate = gate(MARATHON, "athlete_follow");
        // The first thing started is the login, because no user is logged in yet.
        IntentForResult toLogin = next(gate);
        assertEquals(ActivityActionBinding.REQUEST_CODE_LOGIN, toLogin.requestCode);
        ActivityLogin_ login = open(ActivityLogin_.class, toLogin.intent);
        type(login, R.id.edittextEmail, email);
        type(login, R.id.inputPassword, PASSWORD);
        login.findViewById(R.id.loginButton).performClick();
        until(login::isFinishing);
        // Returning the login result makes the gate move on to the lead form.
        back(gate, toLogin, login);

        IntentForResult toForm = next(gate);
        // One lead is asked, the phone, prefilled from the profile. This user has none, so the
        // only value is "".
        assertEquals(Collections.singletonList(""), toForm.intent.getSerializableExtra(ActivityLeadForm_.LEADS_VALUES_EXTRA));
        ActivityLeadForm_ form = open(ActivityLeadForm_.class, toForm.intent);
        EditText phone = ((LeadFields) form.findViewById(R.id.leadFields)).getFields().get(0);
        // "12ab" fails the phone rule, so accept leaves the form open.
        phone.setText("12ab");
        form.findViewById(R.id.accept).performClick();
        assertFalse(form.isFinishing());
        phone.setText("+34 600 111 222");
        form.findViewById(R.id.textViewTermsAndConditionsLead).performClick();
        form.findViewById(R.id.accept).performClick();
        until(form::isFinishing);
        back(gate, toForm, form);

        assertFinished(gate, Activity.RESULT_OK);
        // The phone entered in the form is saved on the logged user's profile.
        assertEquals("+34 600 111 222", call(users()::loggedUser).value.getPhone());
        // The leads arrive after the gate finishes, so this polls rather than checking once.
        until(() -> leadsSent(email));
        // Once given, the leads are not asked again.
        ActivityActionBinding_ again = gate(MARATHON, "athlete_follow");
        assertFinished(again, Activity.RESULT_OK);
        // The second gate starts nothing, neither login nor form.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aPhoneOnTheProfileIsOfferedInTheForm() throws Exception {
        // This user is logged in and has a phone, so the gate skips login and its first start is
        // the form, prefilled with that phone.
        logIn(newUser("+34 611 222 333"));
        IntentForResult toForm = next(gate(MARATHON, "athlete_follow"));
        assertEquals(ActivityLeadForm_.class.getName(), toForm.intent.getComponent().getClassName());
        assertEquals(Collections.singletonList("+34 611 222 333"), toForm.intent.getSerializableExtra(ActivityLeadForm_.LEADS_VALUES_EXTRA));
    }

    @Test
    public void leadsAlreadySentPassWithoutTheForm() throws Exception {
        String email = newUser("+34 611 222 333");
        LeadData sent = new LeadData();
        sent.put("email", email);
        // Leads are recorded for this email under PACKAGE and the race before login. The gate's
        // check then finds them and passes without a form.
        Screens.<LeadResponse>call(a -> leads.notifyLeads(PACKAGE, MARATHON, sent, a));
        logIn(email);
        ActivityActionBinding_ gate = gate(MARATHON, "athlete_follow");
        assertFinished(gate, Activity.RESULT_OK);
        assertNull(shadowOf(gate).getNextStartedActivity());
    }

    @Test
    public void theCarrierGatePassesTheCarriersCustomersWithoutLogin() throws Exception {
        operator("Orange");
        // The operator matches the binding's carrier, so the gate passes even with nobody logged
        // in.
        ActivityActionBinding_ gate = gate(TRAIL, "share_gps");
        assertFinished(gate, Activity.RESULT_OK);
        assertNull(shadowOf(gate).getNextStartedActivity());
    }

    @Test
    public void otherCustomersGetTheCarrierNotice() throws Exception {
        operator("Vodafone");
        ActivityActionBinding_ gate = gate(TRAIL, "share_gps");
        IntentForResult toNotice = next(gate);
        ActivityCarrier_ notice = open(ActivityCarrier_.class, toNotice.intent);
        // The notice shows its message in a dialog, and confirming the dialog finishes the notice
        // as canceled.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("This content is only for customers of ORANGE.",
                ((TextView) dialog.findViewById(R.id.textView_alertdialog_message)).getText().toString());
        dialog.findViewById(R.id.asking_done).performClick();
        assertFinished(notice, Activity.RESULT_CANCELED);
        back(gate, toNotice, notice);
        // The notice's canceled result carries through, and the gate finishes canceled as well.
        assertFinished(gate, Activity.RESULT_CANCELED);
    }

    @Test
    public void aPaymentBindingRefusesEvenALoggedUser() throws Exception {
        logIn(newUser(null));
        ActivityActionBinding_ gate = gate(TRAIL, "upload_photo");
        // Being logged in does not satisfy a payment binding, so the gate cancels without starting
        // anything.
        assertFinished(gate, Activity.RESULT_CANCELED);
        assertNull(shadowOf(gate).getNextStartedActivity());
    }

    @Test
    public void theGateFollowsOnlyTheDescriptorOfItsTarget() throws Exception {
        // The marathon defines no binding for upload_photo.
        assertNull(binding(MARATHON, "upload_photo"));
        // The binding is the trail's share_gps one but the target is athlete_follow. The gate
        // cancels instead of applying either the carrier rule or the lead rule.
        ActivityActionBinding_ gate = open(ActivityActionBinding_.class, ActivityActionBinding_.intent(RuntimeEnvironment.getApplication())
                .actionBinding(binding(TRAIL, "share_gps")).raceSlug(TRAIL).token("push").actionTarget("athlete_follow").get());
        assertFinished(gate, Activity.RESULT_CANCELED);
        assertNull(shadowOf(gate).getNextStartedActivity());
    }

    @Test
    public void phoneNumbers() {
        assertTrue(ValidationUtils.isPhone("+34 600 123 456"));
        assertTrue(ValidationUtils.isPhone("(600) 12-34.56"));
        // Spaces, parentheses, dashes, dots and a leading plus are accepted. Five digits, sixteen
        // digits, letters and null are all refused.
        assertFalse(ValidationUtils.isPhone("12345"));
        assertFalse(ValidationUtils.isPhone("1234567890123456"));
        assertFalse(ValidationUtils.isPhone("600 12ab 34"));
        assertFalse(ValidationUtils.isPhone(null));
    }
}
