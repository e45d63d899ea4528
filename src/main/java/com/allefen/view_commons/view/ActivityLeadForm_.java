/*
 * Connects ActivityLeadForm to the AndroidAnnotations runtime. onCreate registers this activity
 * for view changes and copies the intent extras into inherited fields before the parent's onCreate
 * runs, then sets the layout. Any setContentView call fires the per-instance notifier, which calls
 * onViewChanged; that method fills the inherited view fields, attaches click handlers and ends
 * with init(), so init sees both extras and views. IntentBuilder_ writes extras under the same
 * keys injectExtras_ reads, and setIntent re-reads them when the intent is replaced.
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
 * Subclass that reads the lead, user and race extras, sets vc_activity_lead_form and binds its
 * views and clicks; start it through intent() so the extra keys match. finishOk, which the profile
 * update callback reaches on an OkHttp thread, is posted to the UI thread since it touches views.
 */
public final class ActivityLeadForm_ extends ActivityLeadForm
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier; only listeners registered while it was the current notifier (this
     * activity, via init_) receive its callbacks.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Storage behind getBean and putBean, keyed by class; an unknown class yields null and a
     * second put for the same class replaces the first bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * Keys shared by injectExtras_ and IntentBuilder_; an intent built by hand with any other
     * string is not read.
     */
    public static final String USER_ID_EXTRA = "userId";
    public static final String USER_EMAIL_EXTRA = "userEmail";
    public static final String LEADS_EXTRA = "leads";
    public static final String LEADS_VALUES_EXTRA = "leadsValues";
    public static final String RACE_EXTRA = "race";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this instance's notifier current so registerOnViewChangedListener in init_ attaches
        // to it; the old one is kept to put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the parent's onCreate already sees userId,
        // leads, leadsValues and race.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Put the old notifier back so later registrations do not land on this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the parent's onCreate triggers onViewChanged, so views are
        // bound and init() runs only once onCreate of the parent has finished.
        setContentView(R.layout.vc_activity_lead_form);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup used by onViewChanged; an id absent from the layout gives null.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notify only after the content is attached so the lookups find the new views; each
        // overload does this, so replacing the content rebinds the fields and runs init() again.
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
     * Starts a typed builder for this activity; extras are added through the named builder
     * methods.
     */
    public static ActivityLeadForm_.IntentBuilder_ intent(Context context) {
        return new ActivityLeadForm_.IntentBuilder_(context);
    }

    public static ActivityLeadForm_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityLeadForm_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast; it matches as long as entries are only added through putBean under their
        // own class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned without a null check, so a missing id leaves the field null rather
        // than failing here.
        bannerView = hasViews.internalFindViewById(R.id.bannerView);
        title = hasViews.internalFindViewById(R.id.title);
        leadFields = hasViews.internalFindViewById(R.id.leadFields);
        fieldContainer = hasViews.internalFindViewById(R.id.fieldContainer);
        checkBoxTermsAndConditions = hasViews.internalFindViewById(R.id.checkBoxTermsAndConditions);
        accept = hasViews.internalFindViewById(R.id.accept);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        layer = hasViews.internalFindViewById(R.id.layer);
        {
            // A handler is attached only if the view exists; a missing id skips it without error.
            View view = hasViews.internalFindViewById(R.id.accept);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityLeadForm_.this.acceptClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.textViewTermsAndConditionsLead);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityLeadForm_.this.textViewTermsAndConditionsLeadClicked();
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
                        ActivityLeadForm_.this.textViewSeeTermsAndConditionsLeadsClicked();
                    }
                });
            }
        }
        // init() runs last, after every field and handler above is in place.
        init();
    }

    private void injectExtras_() {
        // Only keys present in the bundle overwrite a field; absent keys leave the field as it
        // was, including values from an earlier intent.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(USER_ID_EXTRA)) {
                this.userId = extras_.getString(USER_ID_EXTRA);
            }
            if (extras_.containsKey(USER_EMAIL_EXTRA)) {
                this.userEmail = extras_.getString(USER_EMAIL_EXTRA);
            }
            if (extras_.containsKey(LEADS_EXTRA)) {
                // Unchecked cast from Serializable; a stored value that is not an ArrayList fails
                // here with ClassCastException.
                this.leads = ((ArrayList<String>) extras_.getSerializable(LEADS_EXTRA));
            }
            if (extras_.containsKey(LEADS_VALUES_EXTRA)) {
                this.leadsValues = ((ArrayList<String>) extras_.getSerializable(LEADS_VALUES_EXTRA));
            }
            if (extras_.containsKey(RACE_EXTRA)) {
                this.race = extras_.getString(RACE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-read extras so fields follow the replacement intent; keys missing from it keep their
        // old values.
        injectExtras_();
    }

    @Override
    protected void finishOk() {
        // Queues the parent's finishOk on the main thread with zero delay, so it runs later rather
        // than inside this call.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // Calling through ActivityLeadForm_.super reaches the parent's version; calling
                // finishOk plainly would hit this override and queue itself again.
                ActivityLeadForm_.super.finishOk();
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityLeadForm_.IntentBuilder_> {

        /**
         * Set only by the fragment constructor; whether it is null decides how startForResult
         * launches.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityLeadForm_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached so getActivity() gives a context for the intent.
            super(fragment.getActivity(), ActivityLeadForm_.class);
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
                    // lastOptions is passed on as the launch options bundle.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public ActivityLeadForm_.IntentBuilder_ leads(ArrayList<String> leads) {
            // The cast picks the Serializable overload of extra, which matches getSerializable in
            // injectExtras_.
            return super.extra(LEADS_EXTRA, (Serializable) leads);
        }

        public ActivityLeadForm_.IntentBuilder_ leadsValues(ArrayList<String> leadsValues) {
            return super.extra(LEADS_VALUES_EXTRA, (Serializable) leadsValues);
        }

        public ActivityLeadForm_.IntentBuilder_ userId(String userId) {
            return super.extra(USER_ID_EXTRA, userId);
        }

        public ActivityLeadForm_.IntentBuilder_ userEmail(String userEmail) {
            return super.extra(USER_EMAIL_EXTRA, userEmail);
        }

        public ActivityLeadForm_.IntentBuilder_ race(String race) {
            return super.extra(RACE_EXTRA, race);
        }
    }
}
