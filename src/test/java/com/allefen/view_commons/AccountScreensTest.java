/*
 * Drives the account screens under Robolectric, opening each activity with the intent its caller
 * would build and following the chain through the Screens helpers. open builds an activity from an
 * intent, and next takes the intent-for-result that a screen has just started. back is called once
 * the started screen has finished, after which the caller's own state is checked. The flows
 * covered are a failed then successful login, registering from login with a lead field, the
 * register form's refusals, and password recovery through code validation to a new password.
 * Outcomes are read from toasts, field errors and result intents, and through users(), whose
 * logged user shows who each flow left signed in.
 */
package com.allefen.view_commons;

import static com.allefen.view_commons.Screens.PASSWORD;
import static com.allefen.view_commons.Screens.back;
import static com.allefen.view_commons.Screens.call;
import static com.allefen.view_commons.Screens.newUser;
import static com.allefen.view_commons.Screens.next;
import static com.allefen.view_commons.Screens.open;
import static com.allefen.view_commons.Screens.type;
import static com.allefen.view_commons.Screens.until;
import static com.allefen.view_commons.Screens.users;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RecoveryPasswordCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ResponseSavePhoto;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.view_commons.view.ActivityChangePassword_;
import com.allefen.view_commons.view.ActivityLogin;
import com.allefen.view_commons.view.ActivityLogin_;
import com.allefen.view_commons.view.ActivityRecoverPassword_;
import com.allefen.view_commons.view.ActivityRegister_;
import com.allefen.view_commons.view.ActivityValidateCode_;
import com.allefen.view_commons.view.widget.leadfield.LeadFields;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** Login, register, password recovery and change, as their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void setUp() throws Exception {
        Screens.start();
    }

    /**
     * Opens login as a caller would, with push token "push" and the list of lead names; a null
     * list is passed to the builder as it is.
     */
    private ActivityLogin_ login(ArrayList<String> leads) {
        return open(ActivityLogin_.class, ActivityLogin_.intent(RuntimeEnvironment.getApplication()).token("push").leads(leads).get());
    }

    /**
     * Resets ShadowToast first so that a toast left by an earlier step cannot end the wait at
     * once. It then polls until a toast appears and returns that toast's text.
     */
    private static String toastAfter(Runnable click) throws Exception {
        ShadowToast.reset();
        click.run();
        until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginWithAStoredUserAfterAWrongPassword() throws Exception {
        ActivityLogin_ login = login(null);
        type(login, R.id.edittextEmail, "runner@example.com");
        type(login, R.id.inputPassword, "wrong1");
        // A wrong password is refused with a toast, and the assertions after it show that the
        // screen stays open and nobody is logged in.
        assertEquals("Wrong email or password", toastAfter(() -> login.findViewById(R.id.loginButton).performClick()));
        assertFalse(login.isFinishing());
        // loggedUser answers not ok while no user is signed in.
        assertFalse(call(users()::loggedUser).ok);

        // Only the password is retyped; the email field keeps what was typed above.
        type(login, R.id.inputPassword, "secret1");
        login.findViewById(R.id.loginButton).performClick();
        // Login completes in the background, so the test waits for the screen to finish before
        // reading its result.
        until(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        // The default is true, so this passes only if EXTRA_NEW_USER is present and false for an
        // existing account.
        assertFalse(result.getBooleanExtra(ActivityLogin.EXTRA_NEW_USER, true));
        // The result carries the athlete id "2" linked to this account.
        assertEquals("2", result.getStringExtra(ActivityLogin.EXTRA_ATHLETE));
        assertEquals("u1", call(users()::loggedUser).value.getId());
    }

    @Test
    public void registerFromLoginWithTheLeadsAsked() throws Exception {
        // Asks for one lead, "phone"; the list is built as an ArrayList because that is the type
        // the builder takes.
        ActivityLogin_ login = login(new ArrayList<>(Collections.singletonList("phone")));
        login.findViewById(R.id.registerButton).performClick();
        // Keeps the intent-for-result that login started on the register click, so register's
        // result can be handed back to login later.
        IntentForResult toRegister = next(login);
        ActivityRegister_ register = open(ActivityRegister_.class, toRegister.intent);
        // Each link opens its own terms.
        register.findViewById(R.id.textViewSeeTermsAndConditions).performClick();
        assertEquals("https://www.company.example/legal/policies", shadowOf(register).getNextStartedActivity().getDataString());
        register.findViewById(R.id.textViewSeeTermsAndConditionsLeads).performClick();
        // The leads terms link comes from a string resource and is distinct from the general terms
        // link checked above.
        assertEquals(register.getString(R.string.terms_and_conditions_leads_url), shadowOf(register).getNextStartedActivity().getDataString());
        // nanoTime makes the email unique on each run, since a taken email is refused, as the next
        // test shows.
        String email = "nadia." + System.nanoTime() + "@example.com";
        type(register, R.id.inputEmail, email);
        type(register, R.id.inputName, "Nadia");
        type(register, R.id.inputLastname, "New");
        type(register, R.id.inputPassword, PASSWORD);
        type(register, R.id.inputPassword2, PASSWORD);
        ((LeadFields) register.findViewById(R.id.leadFields)).getFields().get(0).setText("+34 600 123 456");
        // Both the general and the leads terms are ticked before accepting.
        register.findViewById(R.id.textViewTermsAndConditions).performClick();
        register.findViewById(R.id.textViewTermsAndConditionsLead).performClick();
        register.findViewById(R.id.accept).performClick();
        until(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // Hands register's result back to login, which is expected to finish on its own
        // afterwards.
        back(login, toRegister, register);
        assertTrue(login.isFinishing());
        Intent result = shadowOf(login).getResultIntent();
        // The defaults are false, so both flags must be present and true: the user is new, and
        // leads are to be sent.
        assertTrue(result.getBooleanExtra(ActivityLogin.EXTRA_NEW_USER, false));
        assertTrue(result.getBooleanExtra(ActivityLogin.EXTRA_SEND_LEADS, false));
        User user = call(users()::loggedUser).value;
        assertEquals(email, user.getEmail());
        // The phone typed into the lead field ends up on the logged user.
        assertEquals("+34 600 123 456", user.getPhone());
    }

    @Test
    public void registerRefusesAMissingFieldThenATakenEmail() throws Exception {
        // Register is opened directly rather than from login, with no leads.
        ActivityRegister_ register = open(ActivityRegister_.class, ActivityRegister_.intent(RuntimeEnvironment.getApplication()).token("push").get());
        type(register, R.id.inputEmail, "runner@example.com");
        type(register, R.id.inputName, "Rita");
        type(register, R.id.inputPassword, PASSWORD);
        type(register, R.id.inputPassword2, PASSWORD);
        register.findViewById(R.id.textViewTermsAndConditions).performClick();
        // Accepted with the last name left empty, so the form refuses before any call is made.
        register.findViewById(R.id.accept).performClick();
        // The error is set on the TextInputLayout, which sits two parents above the EditText in
        // the Material text field's nesting.
        TextInputLayout lastname = (TextInputLayout) register.findViewById(R.id.inputLastname).getParent().getParent();
        assertEquals("This field is required", String.valueOf(lastname.getError()));

        type(register, R.id.inputLastname, "Runner");
        // With the form complete, the email of the existing account is refused by toast and the
        // screen stays open.
        assertEquals("This email is already registered", toastAfter(() -> register.findViewById(R.id.accept).performClick()));
        assertFalse(register.isFinishing());
    }

    @Test
    public void recoverValidateTheCodeAndChangeThePassword() throws Exception {
        // Creates a fresh account whose password is PASSWORD, as the old-credentials check at the
        // end relies on, and returns its email.
        String email = newUser(null);
        ActivityLogin_ login = login(null);
        login.findViewById(R.id.forgotPassword).performClick();
        IntentForResult toRecover = next(login);
        ActivityRecoverPassword_ recover = open(ActivityRecoverPassword_.class, toRecover.intent);
        type(recover, R.id.edittextEmail, email);
        recover.findViewById(R.id.buttonSendCode).performClick();
        IntentForResult toValidate = next(recover);
        // Sending the code starts the code validation screen.
        assertEquals(ActivityValidateCode_.class.getName(), toValidate.intent.getComponent().getClassName());
        ActivityValidateCode_ validate = open(ActivityValidateCode_.class, toValidate.intent);

        // A wrong code is refused with a toast.
        type(validate, R.id.edittextCode, "reset-nope");
        assertEquals("The link is not valid or has expired", toastAfter(() -> validate.findViewById(R.id.buttonValidate).performClick()));
        // The mail's link carries the code; the stand-in answers the recovery with that link.
        String link = Screens.<ResponseSavePhoto>call(a -> users().recoveryPassword(new RecoveryPasswordCredentials(email, "https://reset.example/"), "en", a)).value.getData();
        // The code is the text after "token="; indexOf plus 6 skips the six characters of
        // "token=", so a link ending in token=abc types abc.
        type(validate, R.id.edittextCode, link.substring(link.indexOf("token=") + 6));
        validate.findViewById(R.id.buttonValidate).performClick();
        IntentForResult toChange = next(validate);
        ActivityChangePassword_ change = open(ActivityChangePassword_.class, toChange.intent);

        type(change, R.id.edittext_password, "newpass1");
        // Confirmation that differs from the password is refused by toast.
        type(change, R.id.edittext_confirm_password, "newpass2");
        assertEquals("The passwords do not match", toastAfter(() -> change.findViewById(R.id.login_button).performClick()));
        type(change, R.id.edittext_confirm_password, "newpass1");
        change.findViewById(R.id.login_button).performClick();
        until(change::isFinishing);
        // Results are handed back in the reverse of the order the screens were opened: change to
        // validate, validate to recover, recover to login.
        back(validate, toChange, change);
        back(recover, toValidate, validate);
        back(login, toRecover, recover);
        // After the whole chain, login reports success to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Changing the password leaves that account logged in.
        assertEquals(email, call(users()::loggedUser).value.getEmail());
        Credentials old = new Credentials(email, PASSWORD, "android", "push", "device", "com.allefen.app_full");
        // Logging in with the old PASSWORD now answers status "ko", so the change took effect.
        assertEquals("ko", Screens.<ResponseLogin>call(a -> users().login(old, a)).value.getStatus());
    }
}
