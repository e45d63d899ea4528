// Stand-in for Twitter Kit for Android (com.twitter.sdk.android), which is not served; Twitter is a
// host that is not here. It holds only the members the project calls.
package com.twitter.sdk.android.core;

/**
 * The kit's one-time set-up.
 */
public class Twitter {
    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    static TwitterConfig getConfig() {
        return config;
    }
}
