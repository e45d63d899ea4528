/*
 * Shows a list of Tweet models in a RecyclerView using the app's own row layout instead of the
 * SDK's tweet views. There is a single view type: onCreateViewHolder always inflates vl_item_tweet
 * into a GroupViewHolder, and onBindViewHolder passes the tweet at that position to bindEvent.
 * bindEvent fills the avatar, text, display name, handle, retweet and favourite counts, and a
 * relative time.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.allefen.view_live.R;
import com.allefen.view_live.util.TwitterDateUtils;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

public class TweetsListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference, so getItemCount and binding always read the caller's current list.
     */
    private List<Tweet> tweets;
    private OnAdapterListener mOnAdapterListener;

    public TweetsListAdapter(List<Tweet> tweets, Context context) {
        this.context = context;
        this.tweets = tweets;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view;
        // Inflated with the parent's context and not attached, because the RecyclerView adds the
        // view itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vl_item_tweet, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates GroupViewHolder.
        GroupViewHolder viewHolder = (GroupViewHolder) holder;
        viewHolder.bindEvent(this.tweets.get(position), this.context);
    }

    /**
     * Stores the listener, replacing any earlier one.
     */
    public void setOnAdapterListener(OnAdapterListener adapterListener) {
        this.mOnAdapterListener = adapterListener;
    }

    @Override
    public int getItemCount() {
        return tweets.size();
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        private ImageView userImage;
        private TextView tweetText;
        private TextView tweetUser;
        private TextView tweetUsername;
        private TextView tweetTime;
        private TextView tweetReplies;
        private TextView tweetRetweet;
        private TextView tweetFavourites;

        public GroupViewHolder(View itemView) {
            super(itemView);
            this.userImage = (ImageView)itemView.findViewById(R.id.tweet_image);
            this.tweetText = (TextView)itemView.findViewById(R.id.tweet_text);
            this.tweetUser = (TextView)itemView.findViewById(R.id.tweet_name);
            this.tweetUsername = (TextView)itemView.findViewById(R.id.tweet_username);
            this.tweetTime = (TextView)itemView.findViewById(R.id.tweet_time);
            this.tweetReplies = (TextView)itemView.findViewById(R.id.tweet_replies);
            this.tweetRetweet = (TextView)itemView.findViewById(R.id.tweet_retweet);
            this.tweetFavourites = (TextView)itemView.findViewById(R.id.tweet_favourite);

        }

        public void bindEvent(final Tweet tweet, final Context context) {
            //Loads the img
            Glide.with(context).load(tweet.user.profileImageUrl).into(userImage);

            tweetText.setText(tweet.text);
            tweetUser.setText(tweet.user.name);
            // The screen name is shown as a handle with an "@" prefix.
            tweetUsername.setText("@"+tweet.user.screenName);
            tweetRetweet.setText(String.valueOf(tweet.retweetCount));
            tweetFavourites.setText(String.valueOf(tweet.favoriteCount));
            // The replies counter is set to the fixed text "0" rather than a value taken from the
            // tweet.
            tweetReplies.setText("0");
            // The relative time text is built from the whole tweet by TwitterDateUtils.
            tweetTime.setText(TwitterDateUtils.getTimeAgo(tweet));

        }
    }

    public interface OnAdapterListener {
        void onItemClicked();
    }
}
