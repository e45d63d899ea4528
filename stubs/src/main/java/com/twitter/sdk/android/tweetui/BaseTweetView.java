// Stand-in for Twitter Kit for Android (com.twitter.sdk.android), which is not served; Twitter is a
// host that is not here. It holds only the members the project calls.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.widget.TextView;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;

/**
 * A view showing one tweet's text.
 */
public abstract class BaseTweetView extends TextView {
    private Tweet tweet;
    Callback<Tweet> actionCallback;

    BaseTweetView(Context context, Tweet tweet, int styleResId) {
        super(context, null, 0, styleResId);
        setTweet(tweet);
    }

    public void setTweet(Tweet tweet) {
        this.tweet = tweet;
        setText(tweet == null ? "" : tweet.text);
    }

    public Tweet getTweet() {
        return tweet;
    }

    public void setOnActionCallback(Callback<Tweet> actionCallback) {
        this.actionCallback = actionCallback;
    }
}
