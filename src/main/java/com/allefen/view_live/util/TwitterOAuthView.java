/*
 * Signs a user in to Twitter through OAuth inside this WebView and hands the access token to a
 * Listener. start builds a Twitter client and fetches the request token on a worker thread, then
 * posts to the main thread, where authorize installs a WebViewClient and loads the authorization
 * page. When the page redirects to a URL beginning with the callback, the verifier is traded for
 * an access token on a second worker thread. The client and the request token travel through
 * closures from start to that exchange.
 */
package com.allefen.view_live.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * A web view that runs Twitter's OAuth sign-in: it asks for a request token, shows Twitter's
 * authorization page, catches the redirect to the callback URL and trades the verifier for an
 * access token, then tells the listener.
 */
public class TwitterOAuthView extends WebView {

    private static final String TAG = "TwitterOAuthView";

    /**
     * How the sign-in ended, for Listener.onFailure.
     */
    public enum Result {
        SUCCESS, CANCELLATION, REQUEST_TOKEN_ERROR, AUTHORIZATION_ERROR, ACCESS_TOKEN_ERROR
    }

    /**
     * Both methods run on the main thread, either through mainHandler or from the WebViewClient
     * callback.
     */
    public interface Listener {
        void onSuccess(TwitterOAuthView view, AccessToken accessToken);

        void onFailure(TwitterOAuthView view, Result result);
    }

    /**
     * Carries results from the worker threads back to the main looper, where the WebView and the
     * listener's UI work must run.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugEnabled;

    public TwitterOAuthView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * Starts the sign-in. With dummyCallbackUrl the callback URL is never loaded: its redirect only
     * carries the verifier.
     */
    public void start(final String consumerKey, final String consumerSecret, final String callbackUrl,
                      final boolean dummyCallbackUrl, final Listener listener) {
        // One Twitter instance serves both token requests, because the access token exchange needs
        // the request token that this same client obtained.
        final Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(consumerKey, consumerSecret);
        // The token request goes over the network, which Android does not allow on the main
        // thread.
        new Thread(() -> {
            try {
                final RequestToken requestToken = twitter.getOAuthRequestToken(callbackUrl);
                // Posted back because authorize touches the WebView, which must be used from the
                // main thread.
                mainHandler.post(() -> authorize(twitter, requestToken, callbackUrl, dummyCallbackUrl, listener));
            } catch (TwitterException e) {
                debug("request token failed: " + e.getMessage());
                mainHandler.post(() -> listener.onFailure(this, Result.REQUEST_TOKEN_ERROR));
            }
        }).start();
    }

    private void authorize(final Twitter twitter, final RequestToken requestToken, final String callbackUrl,
                           final boolean dummyCallbackUrl, final Listener listener) {
        // The client is set before loadUrl, so the first redirect to the callback is already
        // caught.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null || !url.startsWith(callbackUrl)) {
                    return false;
                }
                final String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
                // A callback URL without oauth_verifier ends the sign-in as CANCELLATION and is
                // never loaded.
                if (verifier == null) {
                    listener.onFailure(TwitterOAuthView.this, Result.CANCELLATION);
                    return true;
                }
                new Thread(() -> {
                    try {
                        final AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                        mainHandler.post(() -> listener.onSuccess(TwitterOAuthView.this, accessToken));
                    } catch (TwitterException e) {
                        debug("access token failed: " + e.getMessage());
                        mainHandler.post(() -> listener.onFailure(TwitterOAuthView.this, Result.ACCESS_TOKEN_ERROR));
                    }
                }).start();
                // true keeps the WebView from loading the callback URL, and false lets it load.
                // The token exchange above starts either way.
                return dummyCallbackUrl;
            }
        });
        loadUrl(requestToken.getAuthorizationURL());
    }

    private void debug(String message) {
        if (debugEnabled) {
            Log.d(TAG, message);
        }
    }
}
