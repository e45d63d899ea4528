/*
 * Sets a new password for the user passed in, then tries to tie a race inscription to the account
 * and finishes with RESULT_OK. The confirm button calls changePassword; on status "ok"
 * checkInscriptions looks up the inscription, then either searches the race's athletes by the
 * user's info and posts the first match, or logs in again with the new password. Back and up
 * navigation cancel. Services are set by the component inject call in init.
 */
package com.allefen.view_commons.view;

import android.annotation.SuppressLint;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.AthletePostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.AthletesResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ChangePasswordCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ChangePasswordResponse;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.ioc.components.InjectableAthleteService;
import com.allefen.view_commons.ioc.components.InjectableCopernicoRaceService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

import javax.inject.Inject;

@EActivity
public class ActivityChangePassword extends AppCompatActivity implements InjectableAppUserService, InjectableAthleteService, InjectableCopernicoRaceService {

    @ViewById(R.id.edittext_password)
    protected EditText edittextPassword;
    @ViewById(R.id.edittext_confirm_password)
    protected EditText edittextConfirmPassword;

    @Extra
    protected String token;
    @Extra
    protected String race;
    @Extra
    protected User user;

    @Inject
    protected CopernicoPrefs_ myPrefs;

    private AppUserService appUserService;
    private AthleteService athleteService;
    private RaceService raceService;

    @AfterViews
    void init() {
        // Injection runs after views are bound, so the services are null until then.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        setTitle(getString(R.string.recovery_password));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Click(R.id.login_button)
    void buttonConfirmClicked() {
        // Both fields are sent as typed and matching them is left to the service; the user extra
        // supplies the id, and a failure callback leaves the screen unchanged.
        appUserService.changePassword(new ChangePasswordCredentials(edittextPassword.getText().toString(), edittextConfirmPassword.getText().toString()), new DefaultCallback<ChangePasswordResponse>() {
            @Override
            public void onSuccess(final ChangePasswordResponse changePasswordResponse) {
                runOnUiThread(() -> {
                    // A non-ok status shows the first server message and keeps the screen open.
                    if (changePasswordResponse.getStatus().equals("ok")) {
                        checkInscriptions();
                    } else {
                        Toast.makeText(ActivityChangePassword.this, changePasswordResponse.getMessages().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(String message, int errorCode) {
            }
        }, user.getId());
    }

    private void checkInscriptions() {
        athleteService.getAthleteInscription(race, new DefaultCallback<DataAthlete>() {
            @Override
            public void onSuccess(DataAthlete entity) {
                // An inscription found leads to the athlete search by the user's info; none found
                // passes null, which leads to login; a lookup failure also tries the search.
                if (entity != null) {
                    checkInscriptions(user.getInfo());
                } else {
                    checkInscriptions(null);
                }
            }

            @Override
            public void onFailure(String message, int errorCode) {
                checkInscriptions(user.getInfo());
            }
        });
    }

    private void checkInscriptions(String runnerId) {
        // A null or empty runner id means nothing to search, so the user is logged in with the new
        // password instead.
        if (runnerId == null || runnerId.length() == 0) {
            login();
        } else {
            String query = runnerId;
            athleteService.getInscriptionAthletes(race, query, new DefaultCallback<AthletesResponse>() {
                @Override
                public void onSuccess(AthletesResponse entity) {
                    // Not switched to the UI thread here; finishSuccess dispatches itself there.
                    goToUserMapCheckInscription(entity.getData(), query);
                }

                @Override
                public void onFailure(String message, int errorCode) {
                    runOnUiThread(() -> {
                        Toast.makeText(ActivityChangePassword.this, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
                    });
                }
            });

        }
    }

    protected void goToUserMapCheckInscription(final ArrayList<DataAthlete> listDataAthlete, final String runnerId) {
        if (!listDataAthlete.isEmpty()) {
            // Only the first match is posted, and the activity finishes OK whether the post
            // succeeds or fails; an empty result finishes OK too.
            athleteService.postAthleteInscription(listDataAthlete.get(0), race, new DefaultCallback<AthletePostResponse>() {
                @Override
                public void onSuccess(AthletePostResponse entity) {
                    finishSuccess();
                }

                @Override
                public void onFailure(String message, int errorCode) {
                    finishSuccess();
                }
            });
        } else {
            finishSuccess();
        }
    }

    @SuppressLint("HardwareIds")
    private void login() {
        // Credentials combine the user's email, the new password, the device's ANDROID_ID and the
        // app package name.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        appUserService.login(new Credentials(user.getEmail(), edittextPassword.getText().toString(), "android", token, android_id, getApplication().getPackageName()), new DefaultCallback<ResponseLogin>() {
            @Override
            public void onSuccess(final ResponseLogin r) {
                runOnUiThread(() -> {
                    if (r.getStatus().equals("ok")) {
                        finishSuccess();
                    } else {
                        Toast.makeText(ActivityChangePassword.this, getString(R.string.error_login), Toast.LENGTH_SHORT).show();
                        // An empty error string marks both fields as invalid.
                        edittextPassword.setError("");
                        edittextConfirmPassword.setError("");
                    }
                });
            }

            @Override
            public void onFailure(final String message, final int errorCode) {
            }
        });
    }

    @UiThread
    protected void finishSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Back, and up through onSupportNavigateUp, always report cancel.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void setAppUserService(AppUserService service) {
        this.appUserService = service;
    }

    @Override
    public void setAthleteService(AthleteService service) {
        this.athleteService = service;
    }

    @Override
    public void setCopernicoRaceService(RaceService service) {
        this.raceService = service;
    }
}
