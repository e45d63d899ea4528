/*
 * Builds the runtime half of the change-password activity around its base class. onCreate fills
 * the inherited token, race and user fields from the launching intent before the base onCreate
 * runs, then inflates the layout. Each setContentView overload notifies the listeners registered
 * on this activity's notifier, so onViewChanged binds the two password fields, hooks the confirm
 * button and only then calls init(). The static intent() builders write extras under the same key
 * constants that injectExtras_ reads, and finishSuccess is deferred to the UI thread instead of
 * running in the caller.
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
 * Subclass that reads the token, race and user extras, sets vc_activity_change_password, binds its
 * views and posts finishSuccess to the UI thread; start it through intent() so the extra keys match.
 */
public final class ActivityChangePassword_ extends ActivityChangePassword
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; it is made current only around init_, so this activity's
     * onViewChanged is registered here and not on another screen's notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean registry behind getBean and putBean; nothing in this class fills it, so getBean returns
     * null until some caller uses putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * These keys are shared by the builder's setters and injectExtras_; renaming one side alone
     * leaves the field unset on launch.
     */
    public static final String TOKEN_EXTRA = "token";
    public static final String RACE_EXTRA = "race";
    public static final String USER_EXTRA = "user";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier current and returns the previous one,
        // which is restored after the base onCreate so the listener registered in init_ lands on
        // this notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are copied before super.onCreate, so the base onCreate already sees token, race
        // and user; the view fields are still null there because the layout is set afterwards.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, which binds the views and calls init(), so
        // init() runs after the base onCreate and never inside it.
        setContentView(R.layout.vc_activity_change_password);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // findViewById returns null when the current layout lacks the id; onViewChanged stores
        // such nulls in the view fields and guards only the click listener.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the content is replaced means any later setContentView call rebinds the
        // fields and runs init() again.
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

    public static ActivityChangePassword_.IntentBuilder_ intent(Context context) {
        return new ActivityChangePassword_.IntentBuilder_(context);
    }

    public static ActivityChangePassword_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityChangePassword_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast of whatever was stored under that class; a class never passed to putBean
        // yields null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        edittextPassword = hasViews.internalFindViewById(R.id.edittext_password);
        edittextConfirmPassword = hasViews.internalFindViewById(R.id.edittext_confirm_password);
        {
            // The confirm action is wired to the layout's login_button id, and the listener is
            // attached only when that view exists.
            View view = hasViews.internalFindViewById(R.id.login_button);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityChangePassword_.this.buttonConfirmClicked();
                    }
                });
            }
        }
        // init() is called last so the base class can rely on both password fields and the click
        // handler being in place.
        init();
    }

    private void injectExtras_() {
        // A present key overwrites its field and an absent key leaves the previous value; when the
        // intent carries no extras bundle nothing changes.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(TOKEN_EXTRA)) {
                this.token = extras_.getString(TOKEN_EXTRA);
            }
            if (extras_.containsKey(RACE_EXTRA)) {
                this.race = extras_.getString(RACE_EXTRA);
            }
            if (extras_.containsKey(USER_EXTRA)) {
                // The user extra is read back as a Serializable and cast to User, so it has to be
                // stored through the builder's user() setter under USER_EXTRA.
                this.user = ((User) extras_.getSerializable(USER_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent re-runs the extra copy, but the views are not rebound and init() is
        // not called again.
        injectExtras_();
    }

    @Override
    protected void finishSuccess() {
        // The base finishSuccess is queued on the UI thread with zero delay and this override
        // returns at once, so the caller cannot assume the screen has finished when the call
        // returns.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityChangePassword_.super.finishSuccess();
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityChangePassword_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityChangePassword_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder context, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), ActivityChangePassword_.class);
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
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The returned starter wraps the builder's context, not the fragment, for calls made
            // after the start.
            return new PostActivityStarter(context);
        }

        public ActivityChangePassword_.IntentBuilder_ token(String token) {
            // Each setter returns the builder for chaining; a null token is still stored as a
            // present key and later copied into the field as null.
            return super.extra(TOKEN_EXTRA, token);
        }

        public ActivityChangePassword_.IntentBuilder_ race(String race) {
            return super.extra(RACE_EXTRA, race);
        }

        public ActivityChangePassword_.IntentBuilder_ user(User user) {
            return super.extra(USER_EXTRA, user);
        }
    }
}
