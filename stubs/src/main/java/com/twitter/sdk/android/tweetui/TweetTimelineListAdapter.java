// Stand-in for Twitter Kit for Android (com.twitter.sdk.android), which is not served; Twitter is a
// host that is not here. It holds only the members the project calls.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a timeline's tweets. Twitter cannot be reached here, so the timeline loads no tweet and
 * the adapter reports the finished load as an invalidation, as the kit does when a load fails.
 */
public class TweetTimelineListAdapter extends BaseAdapter {
    protected final Context context;
    protected Callback<Tweet> actionCallback;
    private final Timeline<Tweet> timeline;
    private final List<Tweet> tweets = new ArrayList<>();

    public TweetTimelineListAdapter(Context context, Timeline<Tweet> timeline) {
        this.context = context;
        this.timeline = timeline;
        new Handler(Looper.getMainLooper()).post(this::notifyDataSetInvalidated);
    }

    @Override
    public int getCount() {
        return tweets.size();
    }

    @Override
    public Object getItem(int position) {
        return tweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tweets.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            return new CompactTweetView(context, tweets.get(position), 0);
        }
        ((BaseTweetView) convertView).setTweet(tweets.get(position));
        return convertView;
    }
}
