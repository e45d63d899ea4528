/*
 * Opens the race information text screen with its extras copied into fields and its text view
 * bound. onCreate makes this instance's notifier current, registers the activity on it and reads
 * the intent's title and content, then restores the previous notifier. Its own setContentView call
 * then fires onViewChanged, which finds the text view and runs init. The nested IntentBuilder_
 * writes the extras under the same keys that injectExtras_ reads.
 */
package com.allefen.view_selector.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.view_selector.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the title and content extras, sets vs_activity_race_info_detail and binds its
 * text view; start it through intent() so the extra keys match.
 */
public final class ActivityRaceInfoDetail_ extends ActivityRaceInfoDetail
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier for this instance; every setContentView override fires it, and init_ registers this
     * activity on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class: a second putBean for one class replaces the first, and getBean
     * returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * Keys shared by IntentBuilder_ and injectExtras_; an Intent built by hand must use these same
     * strings for the fields to be filled.
     */
    public static final String TITLE_EXTRA = "title";
    public static final String CONTENT_EXTRA = "content";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier must be current before init_ registers the activity; registered anywhere
        // else, onViewChanged would not run and init would never be called.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are copied here, before setContentView below triggers init, so init sees title
        // and content.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back whichever notifier was current before, leaving the shared slot as it was
        // found.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.vs_activity_race_info_detail);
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
        // Each content change rebinds the view and runs init again, resetting title and text from
        // the current fields.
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

    public static ActivityRaceInfoDetail_.IntentBuilder_ intent(Context context) {
        return new ActivityRaceInfoDetail_.IntentBuilder_(context);
    }

    public static ActivityRaceInfoDetail_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityRaceInfoDetail_.IntentBuilder_(fragment);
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
        textViewContent = hasViews.internalFindViewById(R.id.textViewContent);
        init();
    }

    private void injectExtras_() {
        // getExtras is null for an intent with no extras, and a missing key leaves its field as it
        // was, null unless set earlier; a value under the key that is not a String reads as null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                this.title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(CONTENT_EXTRA)) {
                this.content = extras_.getString(CONTENT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the fields are refreshed; init is not called, so the title and text on screen stay
        // until init runs again.
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityRaceInfoDetail_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityRaceInfoDetail_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityRaceInfoDetail_.class);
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
                    // Only this branch passes lastOptions; the fragment branch starts without
                    // them.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public ActivityRaceInfoDetail_.IntentBuilder_ title(String title) {
            // Stores the title under TITLE_EXTRA and returns this builder, so calls chain, as in
            // intent(fragment).title(t).content(c).startForResult(1).
            return super.extra(TITLE_EXTRA, title);
        }

        public ActivityRaceInfoDetail_.IntentBuilder_ content(String content) {
            return super.extra(CONTENT_EXTRA, content);
        }
    }
}
