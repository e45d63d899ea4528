/*
 * Reads the code from the field, sends it to appUserService.validateToken, and turns the answer
 * into either the password-change screen or an error shown on the field. setLoading(true) locks
 * the form for the request, and only showError or openChangePassword unlocks it, both on the UI
 * thread and both skipped once the screen is finishing. The password change is started for a
 * result under REQUESTCODE_CHANGE_PASSWORD, and onActivityResultChangePassword reacts to it.
 */
package com.allefen.view_commons.view;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.TokenCredentials;
import com.allefen.core_sportmaniacs.model.FieldMessage;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Second step of password recovery: the user types the code that was sent to email, the server
 * checks it and answers with the user, and the password change opens for that user. RESULT_OK
 * goes back only once the password has been changed.
 */
@EActivity
public class ActivityValidateCode extends AppCompatActivity implements InjectableAppUserService {
    protected static final int REQUESTCODE_CHANGE_PASSWORD = 4617;

    @Extra
    protected String race;
    @Extra
    protected String email;
    /**
     * The push token, passed on to the password change for its login; it is not the code.
     */
    @Extra
    protected String token;

    @ViewById
    protected TextView textViewMessage;
    @ViewById
    protected EditText edittextCode;
    @ViewById
    protected Button buttonValidate;
    @ViewById
    protected ProgressBar progressBar;

    private AppUserService appUserService;

    @AfterViews
    void init() {
        // Must come first, because buttonValidateClicked calls appUserService.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        setTitle(getString(R.string.recovery_password));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // A missing email is passed as an empty string, so the message never shows the word null.
        textViewMessage.setText(getString(R.string.vc_validate_code_message, email == null ? "" : email));
    }

    @Click
    void buttonValidateClicked() {
        // Surrounding spaces are dropped, so " 1234 " is sent as "1234", and an entry of only
        // spaces counts as empty.
        String code = edittextCode.getText().toString().trim();
        if (code.isEmpty()) {
            edittextCode.setError(getString(R.string.incomplete_field));
            return;
        }

        // Disables the button and the field so a second tap cannot send another request while this
        // one is pending.
        setLoading(true);
        appUserService.validateToken(new TokenCredentials(code), new DefaultCallback<ResponseLogin>() {
            @Override
            public void onSuccess(ResponseLogin response) {
                // Only an "ok" answer that carries the user moves on; any other answer shows the
                // server's first message, or a plain "wrong code".
                if (response != null && "ok".equals(response.getStatus())
                        && response.getData() != null && response.getData().getUser() != null) {
                    openChangePassword(response.getData().getUser());
                } else {
                    showError(firstMessage(response));
                }
            }

            @Override
            public void onFailure(String message, int code) {
                // A failed call shows the generic error; the message and code passed in are not
                // used.
                showError(getString(R.string.error_occurred));
            }
        });
    }

    /**
     * Returns the first non-empty message: [null, "", "Expired"] gives "Expired". A null response,
     * or a list with no usable text, falls back to the wrong-code string.
     */
    private String firstMessage(ResponseLogin response) {
        if (response != null && response.getFieldMessage() != null) {
            for (FieldMessage message : response.getFieldMessage()) {
                if (message != null && message.getMessage() != null && !message.getMessage().isEmpty()) {
                    return message.getMessage();
                }
            }
        }
        return getString(R.string.vc_validate_code_wrong);
    }

    protected void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        buttonValidate.setEnabled(!loading);
        edittextCode.setEnabled(!loading);
    }

    @UiThread
    protected void openChangePassword(User user) {
        // The answer can arrive after the user has left, so a finishing screen starts nothing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The form is unlocked before the next screen opens, so after a cancelled change the user
        // can type another code.
        setLoading(false);
        ActivityChangePassword_.intent(this)
                .race(race)
                .token(token)
                .user(user)
                .startForResult(REQUESTCODE_CHANGE_PASSWORD);
    }

    @UiThread
    protected void showError(String message) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        setLoading(false);
        // The message appears both as the field's error and as a toast.
        edittextCode.setError(message);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @OnActivityResult(REQUESTCODE_CHANGE_PASSWORD)
    protected void onActivityResultChangePassword(int resultCode, Intent data) {
        // A cancelled change leaves this screen open, so the user may try again.
        if (resultCode == RESULT_OK) {
            // The result is set before finish(), so the caller receives RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow follows the back path and so also returns RESULT_CANCELED.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed, which finishes the activity, so the cancel result is
        // already in place.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }
}
