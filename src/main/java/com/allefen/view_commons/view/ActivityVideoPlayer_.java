/*
 * Wires the video player screen. onCreate copies six string extras into the parent's fields before
 * the parent runs, then sets the layout. That layout change binds thirteen views, hooks click
 * handlers on seven ids and then calls init and initSeekBar. rewind, forward and download are
 * looked up only to hook their clicks and have no field of their own. The intent() builders write
 * url, athleteFullName and shareUrl under the keys that injectExtras_ reads.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.view_commons.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the video extras, sets vc_activity_video_player, binds the player views and
 * controls and then starts the player. ActivityVideoPlayer carries no AndroidAnnotations of its
 * own: the keys, ids and calls here are the ones its fields and methods are named after. Start it
 * through intent() so the extra keys match.
 */
public final class ActivityVideoPlayer_ extends ActivityVideoPlayer
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Fired by every setContentView overload; each firing rebinds all views and runs init and
     * initSeekBar again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * These keys are shared by injectExtras_ and the builder. athlete, race and type have no
     * builder setter, so a caller supplies them with extra() and these constants.
     */
    public static final String URL_EXTRA = "url";
    public static final String ATHLETE_EXTRA = "athlete";
    public static final String ATHLETE_FULL_NAME_EXTRA = "athleteFullName";
    public static final String RACE_EXTRA = "race";
    public static final String SHARE_URL_EXTRA = "shareUrl";
    public static final String TYPE_EXTRA = "type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration needs this notifier to be the static current one, and the extras must be in
        // the fields before the parent's onCreate. The previous notifier is put back before
        // setContentView fires this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.vc_activity_video_player);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // A plain findViewById on this activity; every binding below goes through it via the
        // HasViews argument.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ActivityVideoPlayer_.IntentBuilder_ intent(Context context) {
        return new ActivityVideoPlayer_.IntentBuilder_(context);
    }

    public static ActivityVideoPlayer_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityVideoPlayer_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put; the cast is unchecked.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id the layout lacks leaves its field null; only the click hooks below check for that.
        videoView = hasViews.internalFindViewById(R.id.videoView);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        progressBarExport = hasViews.internalFindViewById(R.id.progressBarExport);
        exitFullscreen = hasViews.internalFindViewById(R.id.exitFullscreen);
        playPause = hasViews.internalFindViewById(R.id.playPause);
        share = hasViews.internalFindViewById(R.id.share);
        exportingLayout = hasViews.internalFindViewById(R.id.exportingLayout);
        videoSeekBar = hasViews.internalFindViewById(R.id.videoSeekBar);
        exportTextView = hasViews.internalFindViewById(R.id.exportTextView);
        athleteName = hasViews.internalFindViewById(R.id.athleteName);
        videoLayout = hasViews.internalFindViewById(R.id.videoLayout);
        controlsVideo = hasViews.internalFindViewById(R.id.controlsVideo);
        controlsToolbar = hasViews.internalFindViewById(R.id.controlsToolbar);
        {
            // Looked up again for its hook, so a tap anywhere on videoLayout goes to
            // videoLayoutClicked.
            View view = hasViews.internalFindViewById(R.id.videoLayout);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityVideoPlayer_.this.videoLayoutClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.playPause);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityVideoPlayer_.this.playPauseClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.exitFullscreen);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityVideoPlayer_.this.exitFullscreenClicked();
                    }
                });
            }
        }
        {
            // rewind has no field; its only use here is routing taps to rewindClicked, and forward
            // and download below work the same way.
            View view = hasViews.internalFindViewById(R.id.rewind);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityVideoPlayer_.this.rewindClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.forward);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityVideoPlayer_.this.forwardClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.download);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityVideoPlayer_.this.downloadClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.share);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityVideoPlayer_.this.shareClicked();
                    }
                });
            }
        }
        // init needs url and the bound views; initSeekBar lets the seek bar move the video.
        init();
        initSeekBar();
    }

    private void injectExtras_() {
        // getExtras is null for an intent with no extras, and then every field keeps its value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Each key is copied only if present; an absent key leaves its field untouched, so
            // after setIntent the earlier intent's value can remain.
            if (extras_.containsKey(URL_EXTRA)) {
                this.url = extras_.getString(URL_EXTRA);
            }
            if (extras_.containsKey(ATHLETE_EXTRA)) {
                this.athlete = extras_.getString(ATHLETE_EXTRA);
            }
            if (extras_.containsKey(ATHLETE_FULL_NAME_EXTRA)) {
                this.athleteFullName = extras_.getString(ATHLETE_FULL_NAME_EXTRA);
            }
            if (extras_.containsKey(RACE_EXTRA)) {
                this.race = extras_.getString(RACE_EXTRA);
            }
            if (extras_.containsKey(SHARE_URL_EXTRA)) {
                this.shareUrl = extras_.getString(SHARE_URL_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                this.type = extras_.getString(TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the fields are refreshed; the views are not rebound, and init and initSeekBar do
        // not run again.
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityVideoPlayer_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityVideoPlayer_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity is the context, and the fragment is kept so that
            // startForResult can send the result back to it.
            super(fragment.getActivity(), ActivityVideoPlayer_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment builder starts through the fragment so the result returns to it; a context
         * that is not an Activity cannot get a result and starts without the request code.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    // lastOptions is passed only in this branch; the fragment and plain-context
                    // paths start without it.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Wraps the same context so a transition animation can follow, which applies only when
            // that context is an Activity.
            return new PostActivityStarter(context);
        }

        public ActivityVideoPlayer_.IntentBuilder_ url(String url) {
            // Writes url under URL_EXTRA, which injectExtras_ reads into the url field;
            // athleteFullName and shareUrl below work the same way with their own keys.
            return super.extra(URL_EXTRA, url);
        }

        public ActivityVideoPlayer_.IntentBuilder_ athleteFullName(String athleteFullName) {
            return super.extra(ATHLETE_FULL_NAME_EXTRA, athleteFullName);
        }

        public ActivityVideoPlayer_.IntentBuilder_ shareUrl(String shareUrl) {
            return super.extra(SHARE_URL_EXTRA, shareUrl);
        }
    }
}
