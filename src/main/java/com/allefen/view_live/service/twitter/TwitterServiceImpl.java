/*
 * Passes tweet searches to the repository and keeps a session in memory. On first use it
 * initializes the Twitter SDK, then opens its tweet composer with text and an optional image. The
 * started flag keeps SDK initialization to once per instance, and the send methods initialize
 * lazily, so callers need not call startTwitter first.
 */
package com.allefen.view_live.service.twitter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.service.impl.GenericServiceImplAsync;
import com.allefen.view_live.models.twitter.ResponseTweet;
import com.allefen.view_live.repository.twitter.TwitterRepository;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

public class TwitterServiceImpl extends GenericServiceImplAsync<ResponseTweet> implements TwitterService {
    private TwitterRepository repository;
    private TwitterSession twitterSession;
    /**
     * Set after the first startTwitter call; prevents initializing the SDK again from this
     * instance.
     */
    private boolean started;


    public TwitterServiceImpl(TwitterRepository repository) {
        super(repository);
        this.repository = repository;
    }

    @Override
    public void getTweetsOfSearch(String url, DefaultCallback<ResponseTweet> defaultCallback) {
        // Delegates directly; results and errors arrive through the callback.
        repository.getTweetsOfSearch(url, defaultCallback);
    }

    @Override
    public TwitterSession getTwitterSession() {
        return twitterSession;
    }

    @Override
    public void setTwitterSession(TwitterSession session) {
        this.twitterSession = session;
    }

    @Override
    public void startTwitter(Context context) {
        if (!started) {
            TwitterAuthConfig config = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");

            TwitterConfig twitterConfig = new TwitterConfig.Builder(context)
                    .logger(new DefaultLogger(Log.ERROR))
                    .twitterAuthConfig(config)
                    .debug(true)
                    .build();
            // Initialization is global to the SDK, with error-level logging.
            Twitter.initialize(twitterConfig);
        }
        started = true;
    }

    @Override
    public void sendTweet(String text, Context context) {
        if (!started) {
            startTwitter(context);
        }
        TweetComposer.Builder builder = new TweetComposer.Builder(context)
                .text(text);
        // Opens the composer for the user to confirm; nothing is posted from this method.
        builder.show();
    }

    @Override
    public void sentTweetWithImage(Uri url, String text, Context context) {
        if (!started) {
            startTwitter(context);
        }
        // Exceptions while building or showing the composer with an image are printed and
        // swallowed, so callers get no failure signal.
        try {
            TweetComposer.Builder builder = new TweetComposer.Builder(context)
                    .text(text)
                    .image(url);
            builder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
