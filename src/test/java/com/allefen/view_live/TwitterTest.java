/*
 * Robolectric tests of the hub's Twitter features. The first waits for the race's hashtag in the
 * create-tweet label, opens the tweets panel, waits for its progress to hide and checks the list
 * is empty. It then checks that the label opens the tweet intent page. The second opens the first
 * race photo, asks to tweet it and accepts the sign-in prompt. It then reads the dialog that says
 * Twitter cannot be reached.
 */
package com.allefen.view_live;

import static com.allefen.testing.MainLooper.untilClockMoving;
import static com.allefen.view_live.Live.hub;
import static com.allefen.view_live.Live.opened;
import static com.allefen.view_live.Live.row;
import static com.allefen.view_live.Live.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.allefen.view_live.view.ActivityEnableTwitter_;
import com.allefen.view_live.view.ActivityMap_;
import com.allefen.view_live.view.ActivityViewImage_;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The hub's Twitter panel with the race's tweets, and tweeting a race photo, which asks to
 * sign in to Twitter first (the Twitter Kit stand-in cannot reach Twitter).
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

    /**
     * JUnit applies the Live rule around each test.
     */
    @Rule
    public final ExternalResource live = Live.rule();

    @Test
    public void theTwitterPanelSearchesTheRaceHashtag() throws Exception {
        ActivityMap_ hub = hub().get();
        // The label gets the race's hashtag once the race has loaded, so the panel is opened only
        // after that.
        untilClockMoving(() -> text(hub.findViewById(R.id.textCreateTweet), 0).equals("Tweet #CityMarathon"));
        hub.findViewById(R.id.twitter).performClick();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.layoutRecyclerTweets).getVisibility());
        // The progress view hides when the search is done, and then the list holds no tweets.
        untilClockMoving(() -> hub.findViewById(R.id.black_twitter_progress).getVisibility() == View.GONE);
        assertEquals(0, ((ListView) hub.findViewById(R.id.listTweets)).getAdapter().getCount());

        // Its "Tweet #CityMarathon" opens Twitter's web page for the hashtag (Twitter Kit stand-in).
        hub.findViewById(R.id.textCreateTweet).performClick();
        // In the page's query the hashtag's "#" is encoded as %23.
        assertEquals("https://twitter.com/intent/tweet?text=%23CityMarathon", shadowOf(hub).getNextStartedActivity().getDataString());
    }

    @Test
    public void tweetingARacePhotoTellsThatTwitterCannotBeReached() throws Exception {
        ActivityMap_ hub = hub().get();
        hub.findViewById(R.id.photos).performClick();
        // The first photo row opens the image viewer.
        row(hub.findViewById(R.id.recyclerPhotos), 0).performClick();
        ActivityViewImage_ viewer = opened(hub, ActivityViewImage_.class);
        viewer.findViewById(R.id.twitter).performClick();
        ActivityEnableTwitter_ enable = opened(viewer, ActivityEnableTwitter_.class);
        enable.findViewById(R.id.yes).performClick();
        // The latest dialog is cast to the androidx AlertDialog that the app shows.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's text is read from the platform's message view.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertEquals("Twitter can't be reached now, so you can't sign in. Please try again later.", message);
    }
}
