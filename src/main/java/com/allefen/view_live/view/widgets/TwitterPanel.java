/*
 * Opens and closes a tweet side panel with slide animations and forwards clicks on its
 * create-tweet text to a caller's listener. Opening shows the layout and notifies the visibility
 * listener at once. Closing starts the slide-out and hides the layout, clears the open flag and
 * notifies after 300 ms, so isOpen stays true while the panel slides away.
 */
package com.allefen.view_live.view.widgets;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.podcopic.animationlib.library.AnimationType;
import com.podcopic.animationlib.library.StartSmartAnimation;

public class TwitterPanel {
    private boolean mIsOpen = false;

    private RelativeLayout layoutRecyclerTweets;
    private TextView textCreateTweet;
    private android.view.View.OnClickListener onCreateTweetClickListener;

    public TwitterPanel(RelativeLayout layoutRecyclerTweets, TextView textCreateTweet, RelativeLayout closeRightMenuTwitter) {
        this.layoutRecyclerTweets = layoutRecyclerTweets;
        this.textCreateTweet = textCreateTweet;

        // The listener field is read at click time, so setOnCreateTweetClickListener can be called
        // after construction; with none set the click does nothing.
        this.textCreateTweet.setOnClickListener(view -> {
            if (TwitterPanel.this.onCreateTweetClickListener != null){
                TwitterPanel.this.onCreateTweetClickListener.onClick(view);
            }
        });

        closeRightMenuTwitter.setOnClickListener(view -> closeLayout());
    }

    /**
     * The hashtag is shown as the text of the create-tweet view itself.
     */
    public void setHashTag(String hashtag){
        textCreateTweet.setText(hashtag);
    }

    public void openLayout(){
        StartSmartAnimation.startAnimation(layoutRecyclerTweets, AnimationType.SlideInRight, 300, 0, true, layoutRecyclerTweets.getHeight());
        layoutRecyclerTweets.setVisibility(View.VISIBLE);
        mIsOpen = true;

        OnVisibilityChangedListener l = this.onVisibilityChangedListener;
        if (l != null){
            l.onVisibilityChanged(true);
        }

    }

    public void closeLayout(){
        try {
            // The delay equals the 300 ms slide-out. The no-argument Handler needs a looper on the
            // calling thread, and any exception from posting or starting the animation is
            // swallowed.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    layoutRecyclerTweets.setVisibility(View.INVISIBLE);
                    mIsOpen = false;
                    OnVisibilityChangedListener l = TwitterPanel.this.onVisibilityChangedListener;
                    if (l != null) {
                        l.onVisibilityChanged(false);
                    }
                }
            }, 300);

            StartSmartAnimation.startAnimation(layoutRecyclerTweets, AnimationType.SlideOutRight, 300, 0, true, layoutRecyclerTweets.getHeight());
        }catch(Exception ignored){
        }
    }

    public boolean isOpen() {
        return mIsOpen;
    }


    /** Listeners **/
    private OnVisibilityChangedListener onVisibilityChangedListener;

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener l) {
        this.onVisibilityChangedListener = l;
    }

    public void setOnCreateTweetClickListener(View.OnClickListener l){
        this.onCreateTweetClickListener = l;
    }

    public interface OnVisibilityChangedListener{
        void onVisibilityChanged(boolean isVisible);
    }
}
