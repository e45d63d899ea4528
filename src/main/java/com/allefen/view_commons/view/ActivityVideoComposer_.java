/*
 * Adds the AndroidAnnotations wiring to the video composer screen. onCreate reads the videoInfo
 * extra before the parent runs, then sets the layout; that layout change binds the progress bar,
 * status text and close button, hooks the button and calls init, which starts composing.
 * showProgress, showDone and showFailed are overridden to post the parent's version to the main
 * thread. The composer listener can therefore call them from any thread, and the parent's
 * finishing check is made when the posted task runs, not when it is queued.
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

import com.allefen.core_sportmaniacs.model.video.VideoInfo;
import com.allefen.view_commons.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the videoInfo extra, sets vc_activity_video_composer, binds its views and
 * posts the progress and result updates to the UI thread; start it through intent() so the extra
 * key matches.
 */
public final class ActivityVideoComposer_ extends ActivityVideoComposer
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Fired by each setContentView overload; each firing rebinds the views and calls init, which
     * builds and starts another VideoComposer.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one bean per class key; putBean with an existing class replaces that class's bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    public static final String VIDEO_INFO_EXTRA = "videoInfo";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration has to happen while this notifier is the static current one, and the extra
        // has to be read before the parent's onCreate. The previous notifier is restored before
        // setContentView fires this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.vc_activity_video_composer);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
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

    public static ActivityVideoComposer_.IntentBuilder_ intent(Context context) {
        return new ActivityVideoComposer_.IntentBuilder_(context);
    }

    public static ActivityVideoComposer_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityVideoComposer_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        textViewStatus = hasViews.internalFindViewById(R.id.textViewStatus);
        // A missing id leaves its field null; only the click hook below checks for null.
        buttonClose = hasViews.internalFindViewById(R.id.buttonClose);
        {
            View view = hasViews.internalFindViewById(R.id.buttonClose);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityVideoComposer_.this.buttonCloseClicked();
                    }
                });
            }
        }
        // Runs after binding, so init's first showProgress or showFailed finds progressBar and
        // textViewStatus set.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(VIDEO_INFO_EXTRA)) {
                // Read back with getSerializable and cast, so the value stored by videoInfo() must
                // come back as a VideoInfo. A missing key leaves the field as it was, null on
                // first creation, and init then shows the error.
                this.videoInfo = ((VideoInfo) extras_.getSerializable(VIDEO_INFO_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads videoInfo from the new intent but does not rerun init, so a composer already
        // running keeps its old data.
        injectExtras_();
    }

    @Override
    protected void showProgress(final int downloaded, final int total) {
        // Posted with zero delay; downloaded and total are captured at call time, so each posted
        // task shows the counts of its own call.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityVideoComposer_.super.showProgress(downloaded, total);
            }
        }, 0L);
    }

    @Override
    protected void showDone(final String localPath) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // Posted like showProgress; the parent's finishing check decides at run time
                // whether the text and RESULT_OK are set.
                ActivityVideoComposer_.super.showDone(localPath);
            }
        }, 0L);
    }

    @Override
    protected void showFailed(final int reasonResId) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityVideoComposer_.super.showFailed(reasonResId);
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityVideoComposer_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityVideoComposer_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityVideoComposer_.class);
            // The host activity serves as the context, and the fragment is kept so startForResult
            // can route the result back to it.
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
                    // lastOptions is passed only here, not on the fragment path.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public ActivityVideoComposer_.IntentBuilder_ videoInfo(VideoInfo videoInfo) {
            // Stores the value under VIDEO_INFO_EXTRA; injectExtras_ reads it back with
            // getSerializable.
            return super.extra(VIDEO_INFO_EXTRA, videoInfo);
        }
    }
}
