/*
 * Adds the AndroidAnnotations wiring to the validate-code screen. onCreate copies the race, email
 * and token extras into the parent's fields before the parent's onCreate runs, then sets the
 * layout; that layout change binds the four views, hooks the validate button and calls init.
 * openChangePassword and showError are posted to the main thread, and onActivityResult passes only
 * the change-password request on. The intent() builders write under the same keys that
 * injectExtras_ reads, so both sides must change together.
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

import com.allefen.core_sportmaniacs.model.user.User;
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
 * Subclass that reads the race, email and token extras, sets vc_activity_validate_code, binds its
 * views, runs its @UiThread methods on the UI thread and routes the password change result; start
 * it through intent() so the extra keys match.
 */
public final class ActivityValidateCode_ extends ActivityValidateCode
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance; every setContentView overload fires it, so each layout change
     * rebinds the views and runs init again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one bean per class key; a second putBean with the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    public static final String RACE_EXTRA = "race";
    public static final String EMAIL_EXTRA = "email";
    public static final String TOKEN_EXTRA = "token";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's so that init_ registers this activity
        // with it, and the old one is restored after super.onCreate; by the time setContentView
        // triggers onViewChanged, the extras are already in the fields.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.vc_activity_validate_code);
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

    public static ActivityValidateCode_.IntentBuilder_ intent(Context context) {
        return new ActivityValidateCode_.IntentBuilder_(context);
    }

    public static ActivityValidateCode_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityValidateCode_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class never put; the cast is unchecked, so a mismatched type only
        // fails where the result is used.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field comes from the current layout; an id the layout lacks leaves its field null.
        textViewMessage = hasViews.internalFindViewById(R.id.textViewMessage);
        edittextCode = hasViews.internalFindViewById(R.id.edittextCode);
        buttonValidate = hasViews.internalFindViewById(R.id.buttonValidate);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        {
            View view = hasViews.internalFindViewById(R.id.buttonValidate);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityValidateCode_.this.buttonValidateClicked();
                    }
                });
            }
        }
        // Runs last, so init sees both the bound views and the injected extras.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Only keys that are present are copied, and getExtras is null for an intent with no
            // extras; either way a missing value leaves the field as it was, even after setIntent.
            if (extras_.containsKey(RACE_EXTRA)) {
                this.race = extras_.getString(RACE_EXTRA);
            }
            if (extras_.containsKey(EMAIL_EXTRA)) {
                this.email = extras_.getString(EMAIL_EXTRA);
            }
            if (extras_.containsKey(TOKEN_EXTRA)) {
                this.token = extras_.getString(TOKEN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras from the new intent only; the views are not rebound and init does
        // not run again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first; after it only REQUESTCODE_CHANGE_PASSWORD reaches its handler with
        // resultCode and data, and any other code is ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODE_CHANGE_PASSWORD:
                onActivityResultChangePassword(resultCode, data);
                break;
            default:
        }
    }

    @Override
    protected void openChangePassword(final User user) {
        // UiThreadExecutor posts the parent's method to the main looper with zero delay, even when
        // called from the main thread, so this override returns before the screen changes.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityValidateCode_.super.openChangePassword(user);
            }
        }, 0L);
    }

    @Override
    protected void showError(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityValidateCode_.super.showError(message);
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityValidateCode_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityValidateCode_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context and keeps the fragment, so that
            // startForResult can deliver the result to it.
            super(fragment.getActivity(), ActivityValidateCode_.class);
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
            // Wraps the same context so the caller can add a transition animation, which applies
            // only when that context is an Activity.
            return new PostActivityStarter(context);
        }

        public ActivityValidateCode_.IntentBuilder_ race(String race) {
            // Stores the value under RACE_EXTRA, the key injectExtras_ reads back into race; email
            // and token follow the same pattern.
            return super.extra(RACE_EXTRA, race);
        }

        public ActivityValidateCode_.IntentBuilder_ email(String email) {
            return super.extra(EMAIL_EXTRA, email);
        }

        public ActivityValidateCode_.IntentBuilder_ token(String token) {
            return super.extra(TOKEN_EXTRA, token);
        }
    }
}
