/*
 * Builds a bare FrameLayout with id content as its whole view, fills its own and the parent's
 * services, runs initLiveParentActivity, and puts FragmentSmallLivePlayer in that frame. On a
 * fresh start a new player is injected and added. On re-creation the fragment manager restores the
 * player, and it is injected again here. The no-connection hooks are empty, so this screen shows
 * no notice of its own.
 */
package com.allefen.view_live.view;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import javax.inject.Inject;

/**
 * The race's live video on a screen of its own: it hosts the small live player.
 */
public class ActivityYoutubePlayer extends LiveParentActivity {

    @Inject
    TwitterService twitterService;
    @Inject
    YoutubeServiceImpl youtubeService;
    @Inject
    AnalyticsService analyticsService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // The id is what replace and findFragmentById use to find the frame.
        content.setId(R.id.content);
        setContentView(content);
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        initLiveParentActivity();
        // A null bundle means a fresh start, with no fragment yet in the manager.
        if (savedInstanceState == null) {
            FragmentSmallLivePlayer player = new FragmentSmallLivePlayer();
            ViewLiveApp.getInstance().getAppComponent().inject(player);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, player).commit();
        } else if (getSupportFragmentManager().findFragmentById(R.id.content) instanceof FragmentSmallLivePlayer) {
            // A fragment restored by the fragment manager does not get its injected fields back,
            // so it is injected again before use.
            ViewLiveApp.getInstance().getAppComponent().inject(
                    (FragmentSmallLivePlayer) getSupportFragmentManager().findFragmentById(R.id.content));
        }
    }

    /**
     * Empty overrides: losing or regaining the connection shows nothing on this screen.
     */
    @Override
    protected void showNoConnectionNotification() {
    }

    @Override
    protected void hideNoConnectionNotification() {
    }
}
