package com.allefen.view_live.util;

import android.text.format.DateUtils;

import com.twitter.sdk.android.core.models.Tweet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * How long ago a tweet was posted, in the phone's words ("5 minutes ago").
 */
public class TwitterDateUtils {

    /**
     * The format of the Twitter API's created_at.
     */
    private static final String TWITTER_DATE = "EEE MMM dd HH:mm:ss Z yyyy";

    /**
     * Empty when the tweet carries no readable date.
     */
    public static String getTimeAgo(Tweet tweet) {
        if (tweet == null || tweet.createdAt == null) {
            return "";
        }
        try {
            // Day and month names in created_at are English, so parsing with the device locale
            // could fail on non-English phones.
            long time = new SimpleDateFormat(TWITTER_DATE, Locale.ENGLISH).parse(tweet.createdAt).getTime();
            // The minute resolution means a span is never shown in seconds.
            return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (ParseException e) {
            return "";
        }
    }
}
