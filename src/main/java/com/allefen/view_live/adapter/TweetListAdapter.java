/*
 * Draws each tweet of a Twitter SDK timeline as a compact tweet view with the dark style that
 * includes actions. A new view is built only when no recycled view is passed in; otherwise the
 * existing view gets the new tweet.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.allefen.view_live.R;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.BaseTweetView;
import com.twitter.sdk.android.tweetui.CompactTweetView;
import com.twitter.sdk.android.tweetui.Timeline;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;

public class TweetListAdapter extends TweetTimelineListAdapter {

    public TweetListAdapter(Context context, Timeline<Tweet> timeline) {
        super(context, timeline);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Tweet tweet = (Tweet) getItem(position);

        // Recycled views are assumed to be tweet views created by this method, which is why the
        // cast to BaseTweetView is used. context and actionCallback come from the superclass.
        if (convertView == null) {
            final CompactTweetView v = new CompactTweetView(context, tweet, R.style.tw__TweetDarkWithActionsStyle);
            v.setOnActionCallback(actionCallback);
            convertView = v;
        } else {
            ((BaseTweetView) convertView).setTweet(tweet);
        }
        return convertView;
    }

}
