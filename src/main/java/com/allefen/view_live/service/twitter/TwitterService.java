package com.allefen.view_live.service.twitter;

import android.content.Context;
import android.net.Uri;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.service.GenericServiceAsync;
import com.allefen.view_live.models.twitter.ResponseTweet;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Twitter for the live screens: search the race hashtag, keep the user's session and compose
 * tweets.
 */
public interface TwitterService extends GenericServiceAsync<ResponseTweet> {

    /**
     * The result arrives through the callback, not as a return value.
     */
    void getTweetsOfSearch(String search, DefaultCallback<ResponseTweet> callback);

    TwitterSession getTwitterSession();

    void setTwitterSession(TwitterSession session);

    /**
     * Takes a Context, so the caller decides which screen or app context the work runs against.
     */
    void startTwitter(Context context);

    void sendTweet(String text, Context context);

    void sentTweetWithImage(Uri url, String text, Context context);
}
