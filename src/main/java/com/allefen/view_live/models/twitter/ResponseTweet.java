/*
 * Wraps a list of Twitter SDK Tweet objects; getTweets() returns the very list passed in, with no
 * copy.
 */
package com.allefen.view_live.models.twitter;

import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

/**
 * The tweets a search returned.
 */
public class ResponseTweet {

    private List<Tweet> tweets;

    public ResponseTweet(List<Tweet> tweets) {
        this.tweets = tweets;
    }

    public List<Tweet> getTweets() {
        return tweets;
    }
}
