/*
 * Connects ActivityLogin to the AndroidAnnotations runtime. During onCreate the activity registers
 * for view changes and loads token, race and leads from the extras, the parent's onCreate runs,
 * and then the layout is set. Setting content triggers onViewChanged, which fills the view fields,
 * attaches the login, register and forgot-password handlers and calls init(). Results from started
 * screens pass through the parent's onActivityResult and are then dispatched by request code to
 * the parent's handlers.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the extras, sets vc_activity_login, binds its views and clicks and routes
 * the register and recovery results of ActivityLogin; start it through intent() so the extra keys
 * match.
 */
public final class ActivityLogin_ extends ActivityLogin
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier; setContentView fires it and onViewChanged is the listener it reaches.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean; an unknown class returns null and a repeated class overwrites the
     * earlier entry.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * Keys read by injectExtras_ and written by IntentBuilder_; the two must stay equal for extras
     * to arrive.
     */
    public static final String TOKEN_EXTRA = "token";
    public static final String RACE_EXTRA = "race";
    public static final String LEADS_EXTRA = "leads";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this notifier current so the registration in init_ attaches to it, keeping the old
        // one to restore.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read before super.onCreate so the parent's onCreate can use token, race and
        // leads.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restore the previous notifier so later listeners are not tied to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate: setContentView binds the views and then calls init().
        setContentView(R.layout.vc_activity_login);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for ids missing from the layout; onViewChanged checks this before attaching
        // clicks.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires after the layout is attached so the lookups see it; each overload does the same,
        // so new content rebinds everything and reruns init().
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

    /**
     * Builder for launching this activity with the typed extras below.
     */
    public static ActivityLogin_.IntentBuilder_ intent(Context context) {
        return new ActivityLogin_.IntentBuilder_(context);
    }

    public static ActivityLogin_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityLogin_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast, correct only for entries stored by putBean under their own class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Assigned with no null check; a missing id simply leaves the field null.
        textInputLayoutEmail = hasViews.internalFindViewById(R.id.textInputLayoutEmail);
        edittextEmail = hasViews.internalFindViewById(R.id.edittextEmail);
        inputPasswordLayout = hasViews.internalFindViewById(R.id.inputPasswordLayout);
        inputPassword = hasViews.internalFindViewById(R.id.inputPassword);
        loginButton = hasViews.internalFindViewById(R.id.loginButton);
        registerButton = hasViews.internalFindViewById(R.id.registerButton);
        forgotPassword = hasViews.internalFindViewById(R.id.forgotPassword);
        bannerView = hasViews.internalFindViewById(R.id.bannerView);
        textViewTitle = hasViews.internalFindViewById(R.id.textViewTitle);
        {
            // A click handler is attached only when the view exists in the layout.
            View view = hasViews.internalFindViewById(R.id.loginButton);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityLogin_.this.loginButtonClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.registerButton);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityLogin_.this.registerButtonClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.forgotPassword);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityLogin_.this.forgotPasswordClicked();
                    }
                });
            }
        }
        // init() is called after the fields and handlers are set.
        init();
    }

    private void injectExtras_() {
        // Only keys present overwrite fields; absent ones keep earlier values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(TOKEN_EXTRA)) {
                this.token = extras_.getString(TOKEN_EXTRA);
            }
            if (extras_.containsKey(RACE_EXTRA)) {
                this.race = extras_.getString(RACE_EXTRA);
            }
            if (extras_.containsKey(LEADS_EXTRA)) {
                // Unchecked cast; a non-ArrayList value under this key throws ClassCastException
                // here.
                this.leads = ((ArrayList<String>) extras_.getSerializable(LEADS_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-read extras from the replacement intent; missing keys leave fields unchanged.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent handles every result first; routing follows only for the two codes below.
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1929 goes to onActivityResultRegister and 2458 to onActivityResultRecovery; a
        // screen started with any other code is not routed to either.
        switch (requestCode) {
            case 1929:
                onActivityResultRegister(resultCode, data);
                break;
            case 2458:
                onActivityResultRecovery(resultCode, data);
                break;
            // Other request codes need nothing beyond the parent's handling.
            default:
        }
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityLogin_.IntentBuilder_> {

        /**
         * Non-null only for the fragment constructor; it steers startForResult to the fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityLogin_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached for getActivity() to supply the context.
            super(fragment.getActivity(), ActivityLogin_.class);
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
                    // Passes lastOptions as the launch options for the result request.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public ActivityLogin_.IntentBuilder_ token(String token) {
            return super.extra(TOKEN_EXTRA, token);
        }

        public ActivityLogin_.IntentBuilder_ race(String race) {
            return super.extra(RACE_EXTRA, race);
        }

        public ActivityLogin_.IntentBuilder_ leads(ArrayList<String> leads) {
            // Cast chooses the Serializable overload so the value can be read with
            // getSerializable.
            return super.extra(LEADS_EXTRA, (Serializable) leads);
        }
    }
}
