/*
 * Connects ActivityRegister to the AndroidAnnotations runtime. race, token and leads are copied
 * from the intent extras before the parent's onCreate runs, and setting vc_activity_register then
 * triggers onViewChanged, which fills fifteen view fields, attaches up to six click handlers and
 * calls init(). checkInscriptions is rerouted so the parent's version runs on the main thread
 * whatever thread calls it. IntentBuilder_ writes extras under the keys injectExtras_ reads.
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

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the race, token and leads extras, sets vc_activity_register and binds its
 * views by id, since ActivityRegister itself names no @ViewById or @Extra; start it through
 * intent() so the extra keys match.
 */
public final class ActivityRegister_ extends ActivityRegister
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier whose view-change callback reaches onViewChanged once content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean; an unknown class returns null and a repeated class replaces the
     * earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * Keys shared by injectExtras_ and IntentBuilder_; an intent using other strings leaves the
     * fields unset.
     */
    public static final String RACE_EXTRA = "race";
    public static final String TOKEN_EXTRA = "token";
    public static final String LEADS_EXTRA = "leads";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this instance's notifier current so init_ registers on it; the previous one is kept
        // to restore.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate so the parent's onCreate already sees race,
        // token and leads.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restore the previous notifier so later listeners do not register on this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the parent's onCreate binds the views and runs init() last.
        setContentView(R.layout.vc_activity_register);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for ids absent from the layout; the click blocks check for that.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires after the content is attached so lookups find it; every overload does this, so new
        // content rebinds all fields and runs init() again.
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
     * Builder for starting this activity with race, token and leads extras.
     */
    public static ActivityRegister_.IntentBuilder_ intent(Context context) {
        return new ActivityRegister_.IntentBuilder_(context);
    }

    public static ActivityRegister_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityRegister_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast; it holds only for entries stored by putBean under their own class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No null checks on these assignments; a missing id leaves its field null.
        accept = hasViews.internalFindViewById(R.id.accept);
        checkBoxTermsAndConditions = hasViews.internalFindViewById(R.id.checkBoxTermsAndConditions);
        checkBoxNewsletters = hasViews.internalFindViewById(R.id.checkBoxNewsletters);
        backLogin = hasViews.internalFindViewById(R.id.backLogin);
        title = hasViews.internalFindViewById(R.id.title);
        inputEmail = hasViews.internalFindViewById(R.id.inputEmail);
        inputName = hasViews.internalFindViewById(R.id.inputName);
        inputLastname = hasViews.internalFindViewById(R.id.inputLastname);
        inputPassword = hasViews.internalFindViewById(R.id.inputPassword);
        inputPassword2 = hasViews.internalFindViewById(R.id.inputPassword2);
        leadFields = hasViews.internalFindViewById(R.id.leadFields);
        linearLayoutTermsAndConditionsLead = hasViews.internalFindViewById(R.id.linearLayoutTermsAndConditionsLead);
        checkBoxTermsAndConditionsLead = hasViews.internalFindViewById(R.id.checkBoxTermsAndConditionsLead);
        textViewTermsAndConditionsLead = hasViews.internalFindViewById(R.id.textViewTermsAndConditionsLead);
        bannerView = hasViews.internalFindViewById(R.id.bannerView);
        {
            // Each block attaches a handler only if the view exists, so a layout without that id
            // skips the click without error.
            View view = hasViews.internalFindViewById(R.id.textViewTermsAndConditionsLead);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityRegister_.this.textViewTermsAndConditionsLeadClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.textViewSeeTermsAndConditionsLeads);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityRegister_.this.textViewSeeTermsAndConditionsLeadsClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.textViewTermsAndConditions);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityRegister_.this.textViewTermsAndConditionsClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.textViewSeeTermsAndConditions);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityRegister_.this.textViewSeeTermsAndConditionsClicked();
                    }
                });
            }
        }
        {
            // The accept view is looked up again here, separately from the field assignment above.
            View view = hasViews.internalFindViewById(R.id.accept);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityRegister_.this.acceptClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.backLogin);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityRegister_.this.backLoginClicked();
                    }
                });
            }
        }
        // init() runs after all fields and handlers are set, so it can use any of them.
        init();
    }

    /**
     * The fields have no @Extra in ActivityRegister; these keys are the ones ActivityLogin sets.
     */
    private void injectExtras_() {
        // Only keys present overwrite fields; absent keys keep their earlier values, for example
        // after setIntent with a smaller bundle.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(RACE_EXTRA)) {
                this.race = extras_.getString(RACE_EXTRA);
            }
            if (extras_.containsKey(TOKEN_EXTRA)) {
                this.token = extras_.getString(TOKEN_EXTRA);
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
        // Re-read extras from the replacement intent; keys it lacks leave fields unchanged.
        injectExtras_();
    }

    @Override
    protected void checkInscriptions(final String athlete_id) {
        // Queues the parent's checkInscriptions on the main thread with zero delay, so it runs
        // after this call returns, not inside it; athlete_id is final so the Runnable can capture
        // it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // Going through ActivityRegister_.super reaches the parent's version; a plain call
                // would hit this override and queue itself again.
                ActivityRegister_.super.checkInscriptions(athlete_id);
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityRegister_.IntentBuilder_> {

        /**
         * Set only by the fragment constructor; non-null sends startForResult through the
         * fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityRegister_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached so getActivity() supplies the context.
            super(fragment.getActivity(), ActivityRegister_.class);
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
                    // lastOptions is passed as the launch options for the result request.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public ActivityRegister_.IntentBuilder_ race(String race) {
            return super.extra(RACE_EXTRA, race);
        }

        public ActivityRegister_.IntentBuilder_ token(String token) {
            return super.extra(TOKEN_EXTRA, token);
        }

        public ActivityRegister_.IntentBuilder_ leads(ArrayList<String> leads) {
            // The cast selects the Serializable overload, matching getSerializable in
            // injectExtras_.
            return super.extra(LEADS_EXTRA, (Serializable) leads);
        }
    }
}
