/*
 * Password-recovery screen. It sends the typed email, a recovery URL resource and the display
 * language, and on an "ok" status opens a code-validation screen for a result. When that screen
 * returns OK, this screen also finishes with OK, and ActivityLogin turns that into its own result.
 * The up arrow and back both return canceled. The user service is set by the inject call in init
 * and is null before the views are bound.
 */
package com.allefen.view_commons.view;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RecoveryPasswordCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ResponseSavePhoto;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity
public class ActivityRecoverPassword extends AppCompatActivity implements InjectableAppUserService {
    /**
     * Only the validation screen's result goes to onActivityResultValidCode.
     */
    protected static final int REQUESTCODE_VALIDCODE = 3739;
    @Extra
    protected String race;

    @Extra
    protected String token;

    @ViewById
    protected EditText edittextEmail;

    private AppUserService appUserService;

    @AfterViews
    void init(){
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        setTitle(getString(R.string.recovery_password));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Click
    void buttonSendCodeClicked(){
        this.appUserService.recoveryPassword(
                new RecoveryPasswordCredentials(edittextEmail.getText().toString(),
                        getString(R.string.recover_password_url)),
                getString(R.string.display_language),
                new DefaultCallback<ResponseSavePhoto>() {
        // Runs off the UI thread, so the branch below is posted to the UI thread.
        @Override
        public void onSuccess(final ResponseSavePhoto entity) {
            runOnUiThread(() -> {
                // The constant is compared first, so a null status counts as failure instead of
                // throwing. An entity that is null or has a status other than "ok" shows a generic
                // error.
                if (entity != null && "ok".equals(entity.getStatus())) {

                    ActivityValidateCode_.intent(ActivityRecoverPassword.this)
                            .race(race)
                            .email(edittextEmail.getText().toString())
                            .token(token)
                            .startForResult(REQUESTCODE_VALIDCODE);

                } else
                    Toast.makeText(ActivityRecoverPassword.this, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
            });
        }

        @Override
        public void onFailure(final String error, int code) {
            // The error text from the service is shown as is.
            runOnUiThread(() -> Toast.makeText(ActivityRecoverPassword.this, error, Toast.LENGTH_SHORT).show());
        }
    });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow reuses back handling, so both paths return RESULT_CANCELED.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    @OnActivityResult(REQUESTCODE_VALIDCODE)
    protected void onActivityResultValidCode(int resultCode, Intent data){
        // Any other result leaves this screen open so another code can be requested.
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }
}
