/*
 * Login screen that returns its outcome to whichever screen started it, instead of moving on to
 * another screen. Tapping login sends the typed email and password; an "ok" status leads to an
 * athlete lookup for the race and then a lead check, and the combined outcome is returned through
 * the EXTRA_ATHLETE, EXTRA_NEW_USER and EXTRA_SEND_LEADS result extras before the screen closes.
 * The register and password-recovery screens are opened for a result, and an OK from either is
 * passed back to the caller in the same extras. The five services are set through the setter
 * methods during injection in init, so they are null until the views are bound.
 */
package com.allefen.view_commons.view;

import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.service.lead.LeadService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.ioc.components.InjectableAthleteService;
import com.allefen.view_commons.ioc.components.InjectableLeadService;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

import javax.inject.Inject;

@EActivity
public class ActivityLogin extends AppCompatActivity implements InjectableAppUserService, InjectableAthleteService, InjectableAssetsService, InjectableLeadService, InjectableAnalyticsService {
    public static final String EXTRA_SEND_LEADS = "ActivityLogin:EXTRA_SEND_LEADS";
    public static final String EXTRA_NEW_USER = "ActivityLogin:EXTRA_NEW_USER";
    public static final String EXTRA_ATHLETE = "ActivityLogin:EXTRA_ATHLETE";
    /**
     * Each sub-screen has its own request code, so its result reaches only the handler annotated
     * with that code.
     */
    protected static final int REQUEST_REGISTER = 1929;
    protected static final int REQUEST_RECOVERY = 2458;
    /**
     * Sent inside the login credentials and passed on unchanged to the register and recovery
     * screens.
     */
    @Extra
    protected String token;
    /**
     * Passed to the banner, the athlete lookup, and both sub-screens.
     */
    @Extra
    protected String race;
    /**
     * Not used on this screen; it is only forwarded to the register screen.
     */
    @Extra
    protected ArrayList<String> leads;

    @ViewById
    protected TextInputLayout textInputLayoutEmail;
    @ViewById
    protected AppCompatEditText edittextEmail;
    @ViewById
    protected TextInputLayout inputPasswordLayout;
    @ViewById
    protected AppCompatEditText inputPassword;
    @ViewById
    protected Button loginButton;
    @ViewById
    protected Button registerButton;
    @ViewById
    protected TextView forgotPassword;
    @Inject
    protected CopernicoPrefs_ myPrefs;
    @ViewById
    protected BannerView bannerView;
    @ViewById
    protected TextView textViewTitle;

    private AppUserService appUserService;
    private AthleteService athleteService;
    private AssetsService assetsService;
    private LeadService leadService;
    private AnalyticsService analyticsService;

    /**
     * Runs once the views are bound. Injection has to come first, because both the banner listener
     * and bannerView.init read assetsService and analyticsService.
     */
    @AfterViews
    void init() {
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        // The layout in use might not contain a banner, so all banner setup is skipped when the
        // view is missing.
        if(bannerView != null){
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {

                @Override
                public void onInitFinished(boolean viewVisible, CVBrand brand) {
                    // An analytics event is logged only when the banner ends up visible, tagged
                    // with the "login" screen name and the brand's type.
                    if (viewVisible)
                        analyticsService.eventBrand("login", brand.getType_data());
                }

                @Override
                public boolean onBannerClick() {
                    // Returning false hands the click back to the banner and does not handle it
                    // here.
                    return false;
                }

            });
            bannerView.setBackgroundEnabled(false);
            bannerView.setDark(isDarkMode());
            bannerView.setEnabledDefaultBrand(true);

            this.bannerView.init(
                    this,
                    this.assetsService,
                    this.race,
                    "login");
        }
    }

    // A light title color means the screen uses a dark background
    private boolean isDarkMode(){
        // Luminance ranges from 0 to 1, so white text at 1.0 gives true and black text at 0.0
        // gives false.
        return ColorUtils.calculateLuminance(textViewTitle.getCurrentTextColor()) > 0.5;
    }

    @Click
    void loginButtonClicked() {
        // The device identifier is sent with the credentials, together with the fixed platform tag
        // "android", the push token and this app's package name.
        String android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        this.appUserService.login(
                new Credentials(
                        edittextEmail.getText().toString(),
                        inputPassword.getText().toString(),
                        "android",
                        token,
                        android_id,
                        getApplication().getPackageName()

                ),
                new DefaultCallback<ResponseLogin>() {

                    @Override
                    public void onSuccess(final ResponseLogin response) {
                        // The login callback may run off the main thread, so toasts and view
                        // changes are posted to the UI thread.
                        runOnUiThread(() -> {
                            if (response.getStatus().equals("ok")) {
                                // The result is built whether or not this lookup succeeds. On a
                                // failure, or on success with a non-null entity, the athlete id is
                                // taken from the login response. On success with a null entity, no
                                // id is passed, and the result later carries an empty string.
                                athleteService.getAthleteInscription(race, new DefaultCallback<DataAthlete>() {
                                    @Override
                                    public void onSuccess(final DataAthlete entity) {
                                        if(entity != null)
                                            checkInscriptions(response.getData().getUser().getInfo());
                                        else
                                            checkInscriptions(null);
                                    }

                                    @Override
                                    public void onFailure(String error, int code) {
                                        checkInscriptions(response.getData().getUser().getInfo());
                                    }
                                });

                            } else {
                                // A status other than "ok" means the login was rejected. The
                                // screen stays open so the user can try again.
                                Toast.makeText(ActivityLogin.this, getString(R.string.error_login), Toast.LENGTH_SHORT).show();
                                inputPasswordLayout.setError("");
                            }
                        });
                    }

                    @Override
                    public void onFailure(final String error, int code) {
                        runOnUiThread(()->{
                            // A transport or server failure shows a generic error and leaves the
                            // screen open.
                            Toast.makeText(ActivityLogin.this, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
                        });
                    }
                });

    }


    /**
     * Last step of a successful login. It asks whether leads were already requested for this email
     * and package, then finishes with RESULT_OK. If the email field is missing, nothing is
     * returned and the screen stays open.
     */
    private void checkInscriptions(final String athlete_id) {
        if (this.edittextEmail != null) {
            this.leadService.alreadyAskedForLeads(this.edittextEmail.getText().toString(), getPackageName(), new UnifiedDefaultCallback<LeadCheckResponse>() {
                @Override
                public void onResult(boolean success, LeadCheckResponse entity, String error, int code) {
                    runOnUiThread(() -> {
                        Intent intent = new Intent();
                        // A null id becomes "", so callers always get a string for this extra.
                        intent.putExtra(EXTRA_ATHLETE, athlete_id == null ? "" : athlete_id);
                        intent.putExtra(EXTRA_NEW_USER, false);
                        // The flag is true only when a response arrived and its data is exactly
                        // Boolean.TRUE; a missing entity or null data gives false.
                        intent.putExtra(EXTRA_SEND_LEADS, entity != null && Boolean.TRUE.equals(entity.getData()));
                        ActivityLogin.this.setResult(RESULT_OK, intent);
                        ActivityLogin.this.finish();
                    });
                }
            });
        }
    }

    @Click
    void registerButtonClicked() {
        ActivityRegister_.intent(this)
                .race(race)
                .token(token)
                .leads(leads)
                .startForResult(REQUEST_REGISTER);
    }

    /**
     * Any result other than RESULT_OK leaves the user on the login screen. On OK, the register
     * screen's send-leads flag and athlete id are copied into this screen's own extras, with
     * new-user set to true.
     */
    @OnActivityResult(REQUEST_REGISTER)
    protected void onActivityResultRegister(int request_result, Intent data){
        if(request_result == RESULT_OK){
            Intent intent = new Intent();
            intent.putExtra(EXTRA_NEW_USER, true);
            intent.putExtra(EXTRA_SEND_LEADS, data.getBooleanExtra("ActivityRegister:EXTRA_SEND_LEADS", false));
            intent.putExtra(EXTRA_ATHLETE, data.getStringExtra("ActivityRegister:EXTRA_ATHLETE"));

            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * A completed recovery returns OK with new-user and send-leads both false and no athlete
     * extra, so the caller must handle that extra being absent.
     */
    @OnActivityResult(REQUEST_RECOVERY)
    protected void onActivityResultRecovery(int resultCode, Intent data){
        if(resultCode == RESULT_OK){
            Intent intent = new Intent();
            intent.putExtra(EXTRA_NEW_USER, false);
            intent.putExtra(EXTRA_SEND_LEADS, false);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Click
    void forgotPasswordClicked() {
        ActivityRecoverPassword_.intent(this)
                .race(race)
                .token(token)
                .startForResult(REQUEST_RECOVERY);
    }

    @Override
    public void onBackPressed() {
        // The canceled result is set explicitly so the caller can tell that the user backed out.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Called by the inject call in init; appUserService stays null before that.
     */
    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    @Override
    public void setAthleteService(AthleteService athleteService) {
        this.athleteService = athleteService;
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }

    @Override
    public void setLeadService(LeadService leadService) {
        this.leadService = leadService;
    }

    @Override
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }
}
