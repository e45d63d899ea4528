/*
 * Asks the user for extra lead fields and reports back whether they ticked the lead terms
 * checkbox. init injects the services and builds the fields from the leads and leadsValues extras,
 * or finishes at once with RESULT_OK when there are none. It also loads the logged user and the
 * action binding through callbacks and sets up the brand banner. Accept verifies the fields
 * locally, locks the form and sends the user's name and email with the lead values to updateUser.
 * An ok status finishes the screen, while server messages are shown on the matching fields and the
 * form is unlocked. Back is disabled, so the screen closes only through finishOk or the
 * empty-leads shortcut.
 */
package com.allefen.view_commons.view;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.UpdateCredentials;
import com.allefen.core_sportmaniacs.model.user.ResponseUpdate;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.club.ClubService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.ioc.components.InjectableClubService;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.LinkUtils;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_commons.view.widget.leadfield.LeadFields;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

@EActivity()
public class ActivityLeadForm extends AppCompatActivity implements InjectableAppUserService, InjectableAssetsService, InjectableAnalyticsService, InjectableClubService {

    @ViewById
    protected BannerView bannerView;

    @ViewById
    protected TextView title;

    @ViewById
    protected LeadFields leadFields;

    @ViewById
    protected LinearLayout fieldContainer;

    @ViewById
    protected CheckBox checkBoxTermsAndConditions;

    @ViewById
    protected Button accept;

    @ViewById
    protected ProgressBar progressBar;

    @ViewById
    protected View layer;

    @Extra
    protected String userId;

    @Extra
    protected String userEmail;

    /**
     * leads and leadsValues are passed together to initFields. A null or empty leads list ends the
     * screen immediately.
     */
    @Extra
    protected ArrayList<String> leads;

    @Extra
    protected ArrayList<String> leadsValues;

    /**
     * Forwarded to bannerView.init.
     */
    @Extra
    protected String race;

    private AppUserService appUserService;
    private AssetsService assetsService;
    private AnalyticsService analyticsService;
    private ClubService clubService;
    /**
     * Set by the loggedUser callback. While it is null, the update omits the email and name
     * fields.
     */
    private User user;
    private String action_binding;

    @AfterViews
    protected void init() {
        // Runs first so that clubService, appUserService and the other services are set before
        // initFields and the calls below use them.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        if (leads != null && leads.size() > 0) {
            leadFields.initFields(leads, leadsValues, clubService);
        } else {
            setResult(RESULT_OK, null);
            // finish() does not return, so the rest of init still runs on the closing activity.
            finish();
        }

        appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
            @Override
            public void onResult(boolean successful, User data, String message, int code) {
                // Assigned whether or not the call succeeded, so user may stay null.
                // getUpdateCredentials checks for that.
                user = data;
            }
        });

        appUserService.actionBindingSelected(new UnifiedDefaultCallback<String>() {
            @Override
            public void onResult(boolean successful, String data, String message, int code) {
                action_binding = data;
            }
        });

        if (bannerView != null) {

            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean hasBrands, CVBrand selectedBrand) {
                    if (hasBrands) {
                        analyticsService.eventBrand("login", selectedBrand.getType_data());
                    }
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });

            bannerView.setBackgroundEnabled(false);
            bannerView.setDark(isDarkMode());
            bannerView.setEnabledDefaultBrand(true);
            bannerView.init(this, assetsService, race, "login");
        }
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {

    }

    private boolean isDarkMode() {
        return ColorUtils.calculateLuminance(title.getCurrentTextColor()) > 0.5;
    }

    /**
     * The overlay layer and the disabled accept button block further input while a request runs.
     * lockFields and unlockFields handle the lead fields themselves.
     */
    private void lockForm(boolean lock) {
        progressBar.setVisibility(lock ? View.VISIBLE : View.GONE);
        layer.setVisibility(lock ? View.VISIBLE : View.GONE);
        accept.setEnabled(!lock);

        if (lock) {
            leadFields.lockFields();
        } else {
            leadFields.unlockFields();
        }
    }

    @Click
    void acceptClicked() {
        // If local verification fails, nothing is sent and the form stays unlocked.
        if (leadFields.verifyFields()) {

            lockForm(true);
            UpdateCredentials credentials = getUpdateCredentials();

            appUserService.updateUser(credentials, new DefaultCallback<ResponseUpdate>() {
                @Override
                public void onSuccess(ResponseUpdate data) {
                    // Only the exact status "ok" counts as success. Anything else is read as field
                    // messages.
                    if ("ok".equals(data.getStatus())) {
                        finishOk();
                    } else {
                        // The error handling touches views, so it is posted to the UI thread and
                        // skipped if the activity is already closing.
                        runOnUiThread(() -> {

                                if (!isFinishing() && !isDestroyed()) {

                                    Map<String, String> messages = data.getMessages();

                                    // When messages is null a generic error is shown and the
                                    // form is unlocked.
                                    if (messages != null) {
                                        // Each server key is matched against the fields' tags, the
                                        // same keys used to build the credentials. For example, a
                                        // message under "phone" marks the field tagged "phone".
                                        Set<String> keys = messages.keySet();
                                        for (String k : keys) {
                                            for (EditText leadField : leadFields.getFields()) {
                                                if (StringUtils.isEqual((String) leadField.getTag(), k)) {
                                                    leadFields.showError(leadField, messages.get(k));
                                                }
                                            }
                                        }

                                        // A non-null but empty message map is treated as success.
                                        if (messages.size() > 0) {
                                            Toast.makeText(ActivityLeadForm.this, R.string.error_matching_data, Toast.LENGTH_SHORT).show();
                                            lockForm(false);
                                        } else {
                                            finishOk();
                                        }
                                    } else {
                                        Toast.makeText(ActivityLeadForm.this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                                        lockForm(false);
                                    }
                                }                        });
                    }
                }

                @Override
                public void onFailure(String message, int code) {
                    runOnUiThread(() -> {
                            if (!isFinishing() && !isDestroyed()) {
                                Toast.makeText(ActivityLeadForm.this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                                lockForm(false);
                            }
                        });
                }
            }, userId, getString(R.string.display_language));

        }
    }

    /**
     * Unlocks the form before finishing. The guard stops a second finish when a late callback
     * arrives.
     */
    protected void finishOk() {
        if (!isFinishing() && !isDestroyed()) {
            lockForm(false);
            Intent data = new Intent();
            // The caller learns through send_leads whether the terms checkbox was ticked.
            // Submitting does not require it.
            data.putExtra("send_leads", checkBoxTermsAndConditions.isChecked());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private UpdateCredentials getUpdateCredentials() {
        UpdateCredentials credentials = new UpdateCredentials();

        // The user fields go in first, so a lead field tagged with the same key, for example
        // "email", overwrites the account value.
        if (user != null) {
            credentials.put("email", user.getEmail());
            credentials.put("name", user.getName());
            credentials.put("surname", user.getSurname());
            credentials.put("surname2", user.getSurname2());
        }

        for (EditText leadField : leadFields.getFields()) {
            // Each field's tag is the key its text is stored under.
            credentials.put((String) leadField.getTag(), leadField.getText().toString());
        }

        return credentials;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    @Click
    protected void textViewTermsAndConditionsLeadClicked() {
        // Tapping the label only ever checks the box. Unchecking has to be done on the checkbox
        // itself.
        checkBoxTermsAndConditions.setChecked(true);
    }

    @Click
    protected void textViewSeeTermsAndConditionsLeadsClicked() {
        LinkUtils.openUrl(this, getString(R.string.terms_and_conditions_leads_url));
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }

    @Override
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    @Override
    public void setClubService(ClubService clubService) {
        this.clubService = clubService;
    }
}
