/*
 * Wires the headless gate activity to its launch intent and to the results of the screens it
 * starts. Before the parent's onCreate, onCreate installs this activity's view notifier, reads the
 * target, binding, token and race slug extras into the parent's fields and runs afterExtras;
 * afterwards it restores the previous notifier. The static intent builders write the same keys
 * that the reader expects. onActivityResult forwards login, carrier and lead form results to the
 * parent's handlers after the parent itself has seen them.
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

import com.allefen.core_proxy.model.race.CVActionBinding;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the extras of the headless ActivityActionBinding, runs afterExtras as soon
 * as they are read, and routes the login, carrier and lead form results. It sets no layout: the
 * gate shows nothing of its own. Start it through intent() so the extra keys match.
 */
public final class ActivityActionBinding_ extends ActivityActionBinding
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while this activity is created; each setContentView
     * override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by class, so getBean returns whatever putBean stored for that class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * Extra keys shared by injectExtras_ and IntentBuilder_; changing the key on one side only
     * would leave the field unset.
     */
    public static final String ACTION_TARGET_EXTRA = "actionTarget";
    public static final String ACTION_BINDING_EXTRA = "actionBinding";
    public static final String TOKEN_EXTRA = "token";
    public static final String RACE_SLUG_EXTRA = "raceSlug";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and put back below, so registrations made during init_
        // land on this activity's notifier only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the parent's onCreate already sees the extras and
        // afterExtras has already run.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this activity with the notifier installed just above.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change tells registered listeners to look up their views again; here
        // onViewChanged does nothing.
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

    public static ActivityActionBinding_.IntentBuilder_ intent(Context context) {
        return new ActivityActionBinding_.IntentBuilder_(context);
    }

    public static ActivityActionBinding_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityActionBinding_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Gives null for a class that was never put; the cast is unchecked.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Each field is set only when its key is present, so a missing extra leaves the
            // field's current value, including after setIntent.
            if (extras_.containsKey(ACTION_TARGET_EXTRA)) {
                this.actionTarget = extras_.getString(ACTION_TARGET_EXTRA);
            }
            if (extras_.containsKey(ACTION_BINDING_EXTRA)) {
                // The binding travels as a Serializable extra, and the stored value must be a
                // CVActionBinding or this cast throws.
                this.actionBinding = ((CVActionBinding) extras_.getSerializable(ACTION_BINDING_EXTRA));
            }
            if (extras_.containsKey(TOKEN_EXTRA)) {
                this.token = extras_.getString(TOKEN_EXTRA);
            }
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                this.raceSlug = extras_.getString(RACE_SLUG_EXTRA);
            }
        }
        // Runs inside onCreate before super.onCreate, and again whenever the intent is replaced.
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The new intent is stored first so that injectExtras_ reads its extras.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent sees every result first; the switch then forwards only the three known
        // request codes and leaves any other code to the parent alone.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ActivityActionBinding.REQUEST_CODE_LOGIN:
                onRequestCodeLogin(resultCode, data);
                break;
            case ActivityActionBinding.REQUEST_CODE_CARRIER:
                onRequestCodeCarrier(resultCode, data);
                break;
            case ActivityActionBinding.REQUEST_CODE_LEADFORM:
                onRequestCodeLeadForm(resultCode, data);
                break;
            default:
        }
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityActionBinding_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityActionBinding_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The intent is built against the fragment's activity; the fragment itself is kept so
            // startForResult can start through it.
            super(fragment.getActivity(), ActivityActionBinding_.class);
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
            // The returned starter is built on the builder's context, which for a fragment builder
            // is the fragment's activity.
            return new PostActivityStarter(context);
        }

        public ActivityActionBinding_.IntentBuilder_ actionBinding(CVActionBinding actionBinding) {
            // Written through the Serializable extra under ACTION_BINDING_EXTRA, the key that
            // injectExtras_ reads back.
            return super.extra(ACTION_BINDING_EXTRA, actionBinding);
        }

        public ActivityActionBinding_.IntentBuilder_ raceSlug(String raceSlug) {
            return super.extra(RACE_SLUG_EXTRA, raceSlug);
        }

        public ActivityActionBinding_.IntentBuilder_ token(String token) {
            return super.extra(TOKEN_EXTRA, token);
        }

        public ActivityActionBinding_.IntentBuilder_ actionTarget(String actionTarget) {
            return super.extra(ACTION_TARGET_EXTRA, actionTarget);
        }
    }
}
