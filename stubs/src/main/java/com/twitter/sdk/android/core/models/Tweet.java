// Stand-in for Twitter Kit for Android (com.twitter.sdk.android), which is not served; Twitter is a
// host that is not here. It holds only the members the project calls.
package com.twitter.sdk.android.core.models;

/**
 * One tweet.
 */
public class Tweet {
    public long id;
    public String createdAt;
    public String text;
    public User user;
    public int retweetCount;
    public int favoriteCount;
}
