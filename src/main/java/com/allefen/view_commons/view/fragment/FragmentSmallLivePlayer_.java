/*
 * Extends the small live player fragment with the wiring that finds its views and hooks up their
 * clicks. During onCreate it installs its own OnViewChangedNotifier and registers itself on it.
 * Once the view exists, onViewCreated fires onViewChanged, which looks up each player view by id,
 * attaches click handlers that call the parent's fullscreen, pause, play and menu methods, and
 * then calls init(). onDestroyView drops those references so they are bound again for the next
 * view, and setYoutubePlayer is rerouted through the main thread.
 */
package com.allefen.view_commons.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.allefen.view_commons.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentSmallLivePlayer_
    extends FragmentSmallLivePlayer
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so
        // registerOnViewChangedListener attaches this fragment to its own notifier; the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, because contentView_ is then
        // null; onViewChanged null-checks each view it wires for this reason.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent class takes precedence; the layout is inflated only when the
        // parent returns null, with attachToRoot false as fragments require.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vc_fragment_small_live_player, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing every bound view stops the fragment holding the destroyed hierarchy;
        // onViewChanged fills them again when a new view is created.
        contentView_ = null;
        youtubePlayerView = null;
        currentViews = null;
        backgroundStreaming = null;
        layoutFullscreen = null;
        layoutVideoIcons = null;
        pause = null;
        play = null;
        layoutPlay = null;
        fullscreen = null;
        smallStreamingMenu = null;
        videoPlaceholder = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the lookups, click wiring and init() happen only
        // after the parent's own onViewCreated has returned.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast; returns null when no bean was stored for the key.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        youtubePlayerView = (YouTubePlayerView) hasViews.internalFindViewById(R.id.youtube_player_view);
        currentViews = (TextView) hasViews.internalFindViewById(R.id.current_views);
        backgroundStreaming = hasViews.internalFindViewById(R.id.background_streaming);
        layoutFullscreen = hasViews.internalFindViewById(R.id.layoutFullscreen);
        layoutVideoIcons = (LinearLayout) hasViews.internalFindViewById(R.id.layout_video_icons);
        pause = (ImageView) hasViews.internalFindViewById(R.id.pause);
        play = (ImageView) hasViews.internalFindViewById(R.id.play);
        layoutPlay = (RelativeLayout) hasViews.internalFindViewById(R.id.layout_play);
        fullscreen = (ImageView) hasViews.internalFindViewById(R.id.fullscreen);
        smallStreamingMenu = (RelativeLayout) hasViews.internalFindViewById(R.id.small_streaming_menu);
        videoPlaceholder = (ImageView) hasViews.internalFindViewById(R.id.video_placeholder);
        // Each listener is attached only if its view exists, so a layout without one of these ids
        // leaves that action unwired.
        if (fullscreen!= null) {
            fullscreen.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentSmallLivePlayer_.this.fullscreenClicked();
                }

            }
            );
        }
        if (pause!= null) {
            pause.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentSmallLivePlayer_.this.pauseClicked();
                }

            }
            );
        }
        if (play!= null) {
            play.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentSmallLivePlayer_.this.playClicked();
                }

            }
            );
        }
        if (smallStreamingMenu!= null) {
            smallStreamingMenu.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentSmallLivePlayer_.this.smallStreamingMenuClicked();
                }

            }
            );
        }
        // init() runs last, after every view reference and listener is set.
        init();
    }

    @Override
    protected void setYoutubePlayer() {
        // The parent's setYoutubePlayer is not run directly; it is handed to UiThreadExecutor to
        // run on the main thread with a delay of 0, so callers on any thread end up touching the
        // player from the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentSmallLivePlayer_.super.setYoutubePlayer();
            }
        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentSmallLivePlayer>
    {


        @Override
        public FragmentSmallLivePlayer build() {
            // Builds the subclass so the wiring above is present, passing the builder's
            // accumulated argument Bundle.
            FragmentSmallLivePlayer_ fragment_ = new FragmentSmallLivePlayer_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
