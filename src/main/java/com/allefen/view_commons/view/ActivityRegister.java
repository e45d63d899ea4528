/*
 * Runs account sign-up and hands the result back to the calling screen. init injects the services,
 * wires listeners that clear field errors, sets up the optional banner and shows any lead fields.
 * acceptClicked checks the form with verifyFields, opens the shared progress dialog and calls
 * register. If the response has data, login() signs in with the same email and password, then
 * looks up the athlete's inscription for race. checkInscriptions then returns RESULT_OK with the
 * athlete id and the lead-consent choice. Going back, through the button or the system, returns
 * RESULT_CANCELED.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RegisterCredentials;
import com.allefen.core_sportmaniacs.model.FieldMessage;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.service.club.ClubService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.R2;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.ioc.components.InjectableAthleteService;
import com.allefen.view_commons.ioc.components.InjectableClubService;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.LinkUtils;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_commons.view.widget.leadfield.LeadFields;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

import java.util.ArrayList;

import javax.inject.Inject;

@EActivity
public class ActivityRegister extends AppCompatActivity implements InjectableAppUserService, InjectableAthleteService,
        InjectableAssetsService, InjectableAnalyticsService, InjectableClubService
{
    /**
     * Keys of the result extras set in checkInscriptions: EXTRA_ATHLETE holds the user info string
     * from the login response, or "" when there is none, and EXTRA_SEND_LEADS holds whether the
     * lead terms checkbox was ticked.
     */
    final public static String EXTRA_ATHLETE = "ActivityRegister:EXTRA_ATHLETE";
    final public static String EXTRA_SEND_LEADS = "ActivityRegister:EXTRA_SEND_LEADS";

    protected Button accept;
    protected CheckBox checkBoxTermsAndConditions;
    protected CheckBox checkBoxNewsletters;
    protected TextView backLogin;
    protected TextView title;
    protected EditText inputEmail;
    protected EditText inputName;
    protected EditText inputLastname;
    protected EditText inputPassword;
    protected EditText inputPassword2;
    protected LeadFields leadFields;

    /**
     * Names of extra lead fields to show; null or empty leaves the lead section and its terms row
     * hidden.
     */
    protected ArrayList<String> leads;

    protected LinearLayout linearLayoutTermsAndConditionsLead;
    protected CheckBox checkBoxTermsAndConditionsLead;
    protected TextView textViewTermsAndConditionsLead;

    protected BannerView bannerView;

    @Inject protected CopernicoPrefs_ myPrefs;

    protected AppUserService appUserService;
    protected AthleteService athleteService;
    private   AssetsService assetsService;
    private   AnalyticsService analyticsService;
    private ClubService clubService;

    /**
     * race is passed to the banner and to the inscription lookup after login; token is sent with
     * the login credentials.
     */
    protected String race, token;

    /**
     * Opened in acceptClicked and closed by whichever callback ends the flow: register failure, a
     * rejected registration, or the login result.
     */
    private ProgressDialog dialog;

    @AfterViews
    void init()
    {
        // Injection comes first, before assetsService, analyticsService and clubService are used
        // further down in this method.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The lambdas ignore hasFocus, so the field's error is cleared when it gains focus and
        // also when it loses it; id 0 makes showError clear the message.
        inputEmail.setOnFocusChangeListener((v, hasFocus) -> showError(inputEmail, 0));
        inputName.setOnFocusChangeListener((v, hasFocus) -> showError(inputName, 0));
        inputLastname.setOnFocusChangeListener((v, hasFocus) -> showError(inputLastname, 0));
        inputPassword.setOnFocusChangeListener((v, hasFocus) -> showError(inputPassword, 0));
        inputPassword2.setOnFocusChangeListener((v, hasFocus) -> showError(inputPassword2, 0));

        // Ticking the box removes the error set on it; unticking does not bring it back.
        checkBoxTermsAndConditions.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
            if (isChecked) checkBoxTermsAndConditions.setError(null);
        });

        if (this.bannerView != null)
        {
            this.bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener()
            {
                @Override
                public boolean onBannerClick()
                {
                    return false;
                }

                @Override
                public void onInitFinished(boolean shown, CVBrand brand)
                {
                    // The brand event is logged under the "login" screen only when the banner was
                    // actually shown.
                    if (shown)
                        analyticsService.eventBrand("login", brand.getType_data());
                }
            });

            this.bannerView.setBackgroundEnabled(false);
            // The banner's dark mode follows the title's text colour, as worked out by isDarkMode.
            this.bannerView.setDark(isDarkMode());
            this.bannerView.setEnabledDefaultBrand(true);
            this.bannerView.init(this, assetsService, race, "login");
        }

        initLeadFields();
    }

    private boolean isDarkMode()
    {
        // Light text implies a dark background: white text has luminance 1.0, above 0.5, so this
        // returns true, while black text at 0.0 returns false.
        double luminance = ColorUtils.calculateLuminance(title.getCurrentTextColor());
        return (luminance > 0.5);
    }

    private void initLeadFields()
    {
        if (this.leads != null && this.leads.size() > 0)
        {
            // One empty title per lead, so both lists passed to initFields have the same size as
            // leads.
            ArrayList<String> titles = new ArrayList<>();
            for (int i=0; i<this.leads.size(); i++)
                titles.add("");

            leadFields.initFields(this.leads, titles, clubService);
            linearLayoutTermsAndConditionsLead.setVisibility(View.VISIBLE);
        }
    }

    @Click({R2.id.textViewTermsAndConditionsLead})
    protected void textViewTermsAndConditionsLeadClicked()
    {
        // Tapping the label only ever ticks the box; it never unticks it.
        checkBoxTermsAndConditionsLead.setChecked(true);
    }

    @Click({R2.id.textViewSeeTermsAndConditionsLeads})
    protected void textViewSeeTermsAndConditionsLeadsClicked()
    {
        LinkUtils.openUrl(this, getString(R.string.terms_and_conditions_leads_url));
    }

    @Click({R2.id.textViewTermsAndConditions})
    protected void textViewTermsAndConditionsClicked()
    {
        checkBoxTermsAndConditions.setChecked(true);
    }

    @Click({R2.id.textViewSeeTermsAndConditions})
    protected void textViewSeeTermsAndConditionsClicked()
    {
        LinkUtils.openUrl(this, "https://www.company.example/legal/policies");
    }

    @Click({R2.id.accept})
    void acceptClicked()
    {
        // Nothing is sent unless every check passes; the first failing field gets the focus and
        // the error.
        if (verifyFields())
        {
            dialog = ProgressDialog.show(this, "", getString(R.string.loader_loading));

            // The newsletter choice is sent as 1 when ticked and 0 otherwise, and the app's
            // package name is sent along with the form values.
            RegisterCredentials credentialsRegister =
                    new RegisterCredentials(getPackageName(), inputEmail.getText().toString(), inputPassword.getText().toString(),
                            inputName.getText().toString(), inputLastname.getText().toString(), checkBoxNewsletters.isChecked()?1:0);

            for (EditText edit_text : leadFields.getFields())
            {
                // Each lead value is stored under its EditText tag, which is also what the
                // server's field messages are matched against below.
                credentialsRegister.put(((String) edit_text.getTag()), edit_text.getText().toString());
            }

            appUserService.register(credentialsRegister, getString(R.string.display_language), new DefaultCallback<ResponseLogin>()
            {
                @Override
                public void onSuccess(final ResponseLogin entity)
                {
                    // The response is dropped once the activity is finishing or destroyed, so no
                    // dialog or toast is touched after that.
                    if (!isFinishing() && !isDestroyed())
                        runOnUiThread(() ->
                        {
                            // Null data means the server rejected the form and sent field
                            // messages. Otherwise login() runs with the dialog still open, and
                            // login closes it later.
                            if (entity.getData() == null)
                            {
                                dialog.dismiss();

                                for (FieldMessage message : entity.getFieldMessage())
                                {
                                    // The loop stops at the first message for a core field and
                                    // shows only that one. Messages for other fields keep the loop
                                    // going.
                                    if (message.getField().contains("email") || message.getField().contains("password")
                                            || message.getField().contains("name") || message.getField().contains("surname"))
                                    {
                                        Toast.makeText(ActivityRegister.this, message.getMessage(), Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                    else
                                    {
                                        // This break leaves only the inner loop, so every lead
                                        // message that matches a field tag still shows its own
                                        // toast.
                                        for (EditText edit_text : leadFields.getFields())
                                            if (StringUtils.isEqual((String) edit_text.getTag(), message.getField()))
                                            {
                                                Toast.makeText(ActivityRegister.this, message.getMessage(), Toast.LENGTH_SHORT).show();
                                                break;
                                            }
                                    }
                                }
                            }
                            else login();
                        });
                }

                @Override
                public void onFailure(final String message, int code)
                {
                    // On failure the dialog is closed and a generic error is shown; the server's
                    // message and code are not shown.
                    if (!isDestroyed())
                        runOnUiThread(() ->
                        {
                            dialog.dismiss();
                            Toast.makeText(ActivityRegister.this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                        });
                }
            });
        }
    }

    private void showError(EditText view, int id)
    {
        // An id of 0 clears the error, because the text passed on is null.
        String text = (id == 0) ? null : getString(id);

        // An EditText inside a TextInputLayout sits one level down inside it, so the error goes on
        // that layout when there is one and on the field itself otherwise.
        if (view.getParent() != null && view.getParent().getParent() instanceof TextInputLayout)
        {
            ((TextInputLayout) view.getParent().getParent()).setError(text);
        }
        else
        {
            view.setError(text);
        }
    }

    private void requestFocus(View field)
    {
        // Focus is moved the same way as showError sets errors: on the enclosing TextInputLayout
        // when there is one. Clearing it first makes the request take effect even if that view
        // already had focus.
        if (field.getParent() != null && field.getParent().getParent() instanceof TextInputLayout)
        {
            ((TextInputLayout) field.getParent().getParent()).clearFocus();
            ((TextInputLayout) field.getParent().getParent()).requestFocus();
        }
        else
        {
            field.clearFocus();
            field.requestFocus();
        }
    }

    private boolean verifyField(EditText view, int min)
    {
        // The length must be strictly greater than min: with min 3, "a@b" (3 characters) fails and
        // "a@bc" passes. Hidden fields always pass.
        if (view.getVisibility() == View.VISIBLE && view.getText().length() <= min)
        {
            requestFocus(view);
            showError(view, R.string.incomplete_field);
            return false;
        }
        return true;
    }

    private boolean verifyFieldEquals(EditText view1, EditText view2, int min)
    {
        // Both fields must first pass the length check; then a mismatch puts the error on the
        // second field, the confirmation.
        if (verifyField(view1, min) && verifyField(view2, min))
        {
            if (!view1.getText().toString().equals(view2.getText().toString()))
            {
                requestFocus(view2);
                showError(view2, R.string.error_matching_data);
                return false;
            }
            return true;
        }
        return false;
    }

    private boolean verifyField(CheckBox checkbox)
    {
        // A hidden checkbox passes; a visible unticked one shows a toast instead of a field error.
        if (checkbox.getVisibility() == View.VISIBLE && !checkbox.isChecked())
        {
            Toast.makeText(this, R.string.must_accept_terms_and_conditions, Toast.LENGTH_SHORT).show();
            requestFocus(checkbox);
            return false;
        }
        return true;
    }

    private boolean verifyFields()
    {
        // The && chain stops at the first failure. Email needs at least 4 characters, name and
        // last name at least 1, and each password at least 6.
        boolean valid = verifyField(inputEmail, 3);
        valid = valid && verifyField(inputName, 0);
        valid = valid && verifyField(inputLastname, 0);
        valid = valid && verifyFieldEquals(inputPassword, inputPassword2, 5);
        valid = valid && verifyField(checkBoxTermsAndConditions);

        // Lead fields are checked only once the core form is valid, so their errors never show
        // together with the core fields' errors.
        if (valid)
            valid = leadFields.verifyFields();

        return valid;
    }

    @Click({R2.id.backLogin})
    void backLoginClicked()
    {
        onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        // The result is set before the superclass finishes the activity, so it reaches the caller.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    private void login()
    {
        // The device's Android ID is sent with the push token and the platform name "android".
        String device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        appUserService.login(new Credentials(inputEmail.getText().toString(), inputPassword.getText().toString(), "android",
                token, device_id, getApplication().getPackageName()), new DefaultCallback<ResponseLogin>()
        {
            @Override
            public void onSuccess(ResponseLogin response)
            {
                runOnUiThread(() ->
                {
                    // Only the status string "ok" counts as signed in; any other status closes the
                    // dialog and shows a login error.
                    if (response.getStatus().equals("ok"))
                    {
                        dialog.dismiss();

                        // The inscription lookup only decides whether the user info is passed on:
                        // a null result passes null, which checkInscriptions turns into "".
                        athleteService.getAthleteInscription(race, new DefaultCallback<DataAthlete>()
                        {
                            @Override
                            public void onSuccess(DataAthlete entity)
                            {
                                if (entity != null)
                                    checkInscriptions(response.getData().getUser().getInfo());
                                else
                                    checkInscriptions(null);
                            }

                            @Override
                            public void onFailure(String message, int code)
                            {
                                // If the lookup fails, the user info is still passed on, so a
                                // failed lookup does not stop the result from being returned.
                                checkInscriptions(response.getData().getUser().getInfo());
                            }
                        });
                    }
                    else
                    {
                        dialog.dismiss();
                        Toast.makeText(ActivityRegister.this, getString(R.string.error_login), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(String message, int code)
            {
                // A failed login closes the screen without calling setResult, so the caller gets
                // the default RESULT_CANCELED even though the account was created.
                dialog.dismiss();
                finish();
            }
        });
    }

    @UiThread
    protected void checkInscriptions(final String athlete_id)
    {
        // The result is set only while the activity is still live, since this runs after two
        // asynchronous calls.
        if (!isFinishing() && !isDestroyed())
        {
            Intent i = new Intent();
            i.putExtra(EXTRA_ATHLETE, (athlete_id == null)?"":athlete_id);
            // This checkbox is in the lead terms row, which initLeadFields shows only when there
            // are leads.
            i.putExtra(EXTRA_SEND_LEADS, checkBoxTermsAndConditionsLead.isChecked());
            setResult(Activity.RESULT_OK, i);

            finish();
        }
    }

    @Override
    public void setAppUserService(AppUserService appUserService)
    {
        this.appUserService = appUserService;
    }

    @Override
    public void setAthleteService(AthleteService athleteService)
    {
        this.athleteService = athleteService;
    }

    @Override
    public void setAssetsService(AssetsService assetsService)
    {
        this.assetsService = assetsService;
    }

    @Override
    public void setAnalyticsService(AnalyticsService analyticsService)
    {
        this.analyticsService = analyticsService;
    }

    @Override
    public void setClubService(ClubService clubService) {
        this.clubService = clubService;
    }
}
