/*
 * Connects the feedback screen to ActivityFeedback at runtime. The isRating and isError flags are
 * copied from the launching intent before the base onCreate runs, and the layout is inflated only
 * after it. Inflating calls an overridden setContentView that notifies this instance's notifier;
 * its onViewChanged binds the banner, texts, rating bar, message field, progress bar and both
 * buttons, wires send and cancel, and then calls init(). Nothing here is posted to another thread,
 * and the static intent() builders store the two flags under the keys that injectExtras_ reads.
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
 * Subclass that reads the isRating and isError extras, sets vc_activity_feedback and binds its
 * views and buttons; start it through intent() so the extra keys match.
 */
public final class ActivityFeedback_ extends ActivityFeedback
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * This activity's own notifier; making it current during init_ ties the onViewChanged
     * registration to this instance alone.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed bean storage behind getBean and putBean; this class never adds to it by itself.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * Both flags are passed as booleans under these keys; the builder setters and injectExtras_
     * have to agree on the key text.
     */
    public static final String IS_RATING_EXTRA = "isRating";
    public static final String IS_ERROR_EXTRA = "isError";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previously current notifier is saved here and restored after super.onCreate, so
        // registration does not leak to other screens.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Flags are read before the base onCreate, so that method already sees the values passed
        // by the caller.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call fires onViewChanged, so the view fields and init() are only set up once the
        // base onCreate has returned.
        setContentView(R.layout.vc_activity_feedback);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // A missing id gives null, which onViewChanged stores in the matching field without a
        // check.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content changes, so replacing the content rebinds every
        // field and re-runs init().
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

    public static ActivityFeedback_.IntentBuilder_ intent(Context context) {
        return new ActivityFeedback_.IntentBuilder_(context);
    }

    public static ActivityFeedback_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityFeedback_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // The stored bean is cast without a check; an absent class gives null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All eight views are looked up by id in the inflated layout; any id the layout lacks
        // leaves its field null.
        bannerView = hasViews.internalFindViewById(R.id.bannerView);
        textViewTitle = hasViews.internalFindViewById(R.id.textViewTitle);
        textViewSubtitle = hasViews.internalFindViewById(R.id.textViewSubtitle);
        ratingBar = hasViews.internalFindViewById(R.id.ratingBar);
        editTextMessage = hasViews.internalFindViewById(R.id.editTextMessage);
        buttonSend = hasViews.internalFindViewById(R.id.buttonSend);
        buttonCancel = hasViews.internalFindViewById(R.id.buttonCancel);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        {
            // buttonSend is looked up again to attach its listener, which is skipped when the view
            // is absent.
            View view = hasViews.internalFindViewById(R.id.buttonSend);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityFeedback_.this.buttonSendClicked();
                    }
                });
            }
        }
        {
            // The cancel listener calls buttonCancelClicked through the outer instance, like the
            // send listener above.
            View view = hasViews.internalFindViewById(R.id.buttonCancel);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityFeedback_.this.buttonCancelClicked();
                    }
                });
            }
        }
        // init() is called after all fields and both listeners are in place, so it can read and
        // change them.
        init();
    }

    /**
     * A missing key keeps the field default: no rating bar, and an error report.
     */
    private void injectExtras_() {
        // Without an extras bundle neither flag is touched.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(IS_RATING_EXTRA)) {
                // getBoolean is only reached when the key exists, so its own false default never
                // overrides the field.
                this.isRating = extras_.getBoolean(IS_RATING_EXTRA);
            }
            if (extras_.containsKey(IS_ERROR_EXTRA)) {
                this.isError = extras_.getBoolean(IS_ERROR_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent re-reads both flags, but the views keep their state because init() does not
        // run again.
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityFeedback_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityFeedback_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The activity behind the fragment is used as context, so the fragment must already be
            // attached.
            super(fragment.getActivity(), ActivityFeedback_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment builder starts through the fragment so the result returns to it; a context
         * that is not an Activity cannot get a result and starts without the request code.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment builder starts through the fragment so the result comes back to it;
            // otherwise an Activity context gets the result, and any other context starts the
            // activity without one.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The starter is created on the builder context for calls made after the start.
            return new PostActivityStarter(context);
        }

        public ActivityFeedback_.IntentBuilder_ isError(boolean isError) {
            // Setters write a boolean extra under the shared key and return the builder, so both
            // flags can be set in one chain.
            return super.extra(IS_ERROR_EXTRA, isError);
        }

        public ActivityFeedback_.IntentBuilder_ isRating(boolean isRating) {
            return super.extra(IS_RATING_EXTRA, isRating);
        }
    }
}
