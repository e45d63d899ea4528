/*
 * Runs a Twitter OAuth login inside a full-screen TwitterOAuthView and shows the outcome as a long
 * toast. onCreate builds the view with debugging on, onResume starts the flow the first time it
 * runs, and the two Listener callbacks report success with the account's screen name or failure
 * with the result.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.allefen.view_live.util.TwitterOAuthView;

import twitter4j.auth.AccessToken;

public class ActivityWebViewTwitter extends Activity implements TwitterOAuthView.Listener {

    private TwitterOAuthView view;
    /**
     * Keeps the flow from restarting on every onResume; onCreate clears it, so a recreated
     * activity starts the flow again.
     */
    private boolean oauthStarted;

    // Replace the following constants with the real ones.
    private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
    private static final String CONSUMER_SECRET =
            "YOUR_CONSUMER_SECRET";

    private static final String CALLBACK_URL = "YOUR CALLBACK URL HERE";

    /**
     * Whether to use the dummy callback URL.
     */
    private static final boolean DUMMY_CALLBACK_URL = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = new TwitterOAuthView(this);
        view.setDebugEnabled(true);
        setContentView(view);
        oauthStarted = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (oauthStarted) return;
        oauthStarted = true;
        // This activity is passed as the listener, so onSuccess or onFailure receives the outcome.
        view.start(CONSUMER_KEY, CONSUMER_SECRET, CALLBACK_URL, DUMMY_CALLBACK_URL, this);
    }

    @Override
    public void onSuccess(TwitterOAuthView view, AccessToken accessToken) {
        // The screen name comes from the AccessToken that the view returns.
        showMessage("Authorized by " + accessToken.getScreenName());
    }

    @Override
    public void onFailure(TwitterOAuthView view, TwitterOAuthView.Result result) {
        showMessage("Failed due to " + result);
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

}
