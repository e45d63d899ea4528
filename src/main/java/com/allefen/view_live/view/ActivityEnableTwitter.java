/*
 * Offers to link a Twitter account through the Twitter SDK's login button. Yes starts the service,
 * attaches a session callback and clicks the login button in code. The SDK's answer comes back
 * through onActivityResult, which must be forwarded to the button for the callback to fire. A
 * successful login stores the token, the username and the session as JSON in preferences and on
 * TwitterService, then moves on. No moves on without linking, and fromShareLocation decides
 * whether moving on opens the map or just closes this screen.
 */
package com.allefen.view_live.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import javax.inject.Inject;

@EActivity(R.layout.activity_enable_twitter)
public class ActivityEnableTwitter extends AppCompatActivity {

    @Extra
    boolean fromShareLocation;

    @Inject
    CopernicoPrefs_ myPrefs;
    @Inject
    TwitterService twitterService;
    @Inject
    AnalyticsService analyticsService;

    @ViewById(R.id.yes)
    Button yes;
    @ViewById(R.id.no)
    Button no;

    @ViewById(R.id.buttonLogin)
    TwitterLoginButton twitterLoginButton;

    @AfterViews
    void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
    }

    @Click(R.id.yes)
    void yesClicked(){
        twitterService.startTwitter(this);

        // The callback is attached before performClick so the result of this login attempt has a
        // listener.
        twitterLoginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(final Result<TwitterSession> result) {
                Gson gson = new Gson();
                // The token, username and serialised session are written in one editor and applied
                // together.
                myPrefs.edit().twitterToken().put(result.data.getAuthToken().token)
                            .twitterUsername().put(result.data.getUserName())
                            .twitterSession().put(gson.toJson(result.data, TwitterSession.class)).apply();

                twitterService.setTwitterSession(result.data);
                goToNextActivity();
            }

            @Override
            public void failure(TwitterException exception) {
                // On failure only a dialog is shown; the screen stays open so the user can press
                // Yes again or No.
                AlertDialog alertDialog = new AlertDialog.Builder(ActivityEnableTwitter.this).create();
                alertDialog.setTitle(getString(R.string.error));
                alertDialog.setMessage(getString(R.string.text_error_dialog_twitter));
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.close),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
        });

        twitterLoginButton.performClick();
    }

    @Click(R.id.no)
    void noClicked(){
        goToNextActivity();
    }

    private void goToNextActivity() {
        // In the share-location flow the map opens on top and this screen stays in the back stack.
        // Otherwise the screen simply closes.
        if(fromShareLocation) {
            Intent goToMap = new Intent(ActivityEnableTwitter.this, ActivityMap_.class);
            startActivity(goToMap);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Twitter
        twitterLoginButton.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if(fromShareLocation) {
            super.onBackPressed();
        } else {
            finish();
        }
    }
}
