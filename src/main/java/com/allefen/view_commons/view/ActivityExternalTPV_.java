/*
 * Assembles the external payment screen around ActivityExternalTPV. The eventId, order_id and html
 * extras are copied into inherited fields before the base onCreate runs, and the layout is
 * inflated afterwards. Inflation goes through an overridden setContentView that notifies this
 * activity's own notifier, whose onViewChanged looks up the main view, loading indicator, web view
 * and close button, attaches closeClicked and finally calls init(). The static intent() entry
 * points build the launching intent with matching keys, and switchToWebView hands the base method
 * to the UI thread.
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

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the payment extras, sets vc_activity_external_tpv (the layout its
 * @EActivity names), binds the web view and close button and posts switchToWebView to the UI
 * thread; start it through intent() so the extra keys match.
 */
public final class ActivityExternalTPV_ extends ActivityExternalTPV
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; it is current only while init_ registers this activity as
     * its listener, and it fires on every setContentView call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds beans keyed by class for the bean-holder contract; it starts empty and only putBean
     * adds to it.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * The key strings differ in style ("eventId" against "order_id"), and the builder and
     * injectExtras_ must use the same constant for each value to arrive.
     */
    public static final String EVENT_ID_EXTRA = "eventId";
    public static final String ORDER_ID_EXTRA = "order_id";
    public static final String HTML_EXTRA = "html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier before init_ and restoring the previous one after
        // super.onCreate keeps the registration scoped to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected first, so eventId, order_id and html are already set when the base
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout triggers onViewChanged; before this call every view field is still
        // null.
        setContentView(R.layout.vc_activity_external_tpv);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for an id missing from the current content, which onViewChanged assigns to
        // the field unchecked.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change notifies, so a second setContentView rebinds all four views and
        // calls init() a second time.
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

    public static ActivityExternalTPV_.IntentBuilder_ intent(Context context) {
        return new ActivityExternalTPV_.IntentBuilder_(context);
    }

    public static ActivityExternalTPV_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityExternalTPV_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast; for a class that was never put, the lookup returns null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches the inflated layout by id; a missing id leaves that field null
        // rather than failing here.
        mainView = hasViews.internalFindViewById(R.id.mainview);
        loading = hasViews.internalFindViewById(R.id.loading);
        webView = hasViews.internalFindViewById(R.id.web_view);
        // close is looked up twice, once as a field and once below to attach the listener; both
        // refer to the same view.
        close = hasViews.internalFindViewById(R.id.close);
        {
            View view = hasViews.internalFindViewById(R.id.close);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityExternalTPV_.this.closeClicked();
                    }
                });
            }
        }
        // init() runs only after every field is bound and the close handler is attached.
        init();
    }

    private void injectExtras_() {
        // Keys are copied only when present, so a later intent without a key keeps the value set
        // by an earlier one.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(EVENT_ID_EXTRA)) {
                this.eventId = extras_.getString(EVENT_ID_EXTRA);
            }
            if (extras_.containsKey(ORDER_ID_EXTRA)) {
                this.order_id = extras_.getString(ORDER_ID_EXTRA);
            }
            if (extras_.containsKey(HTML_EXTRA)) {
                // The html payload travels as a plain string extra; a null stored through the
                // builder still counts as present and is copied as null.
                this.html = extras_.getString(HTML_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Updating the intent re-copies the extras only; the web view is not reloaded and init()
        // does not run again.
        injectExtras_();
    }

    @Override
    protected void switchToWebView() {
        // switchToWebView is posted to the UI thread with zero delay, and this override returns
        // before the base method runs.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityExternalTPV_.super.switchToWebView();
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityExternalTPV_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityExternalTPV_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The builder takes its context from fragment.getActivity(), so the fragment has to be
            // attached at this point.
            super(fragment.getActivity(), ActivityExternalTPV_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment builder starts through the fragment so the result returns to it; a context
         * that is not an Activity cannot get a result and starts without the request code.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting through the fragment routes the result to that fragment; otherwise an
            // Activity context receives it with lastOptions applied, and any other context starts
            // the activity with no result at all.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The starter is built on the context even when the fragment started the activity.
            return new PostActivityStarter(context);
        }

        public ActivityExternalTPV_.IntentBuilder_ html(String html) {
            // Each setter stores its value under the constant that injectExtras_ reads and returns
            // the same builder so calls can be chained.
            return super.extra(HTML_EXTRA, html);
        }

        public ActivityExternalTPV_.IntentBuilder_ order_id(String order_id) {
            return super.extra(ORDER_ID_EXTRA, order_id);
        }

        public ActivityExternalTPV_.IntentBuilder_ eventId(String eventId) {
            return super.extra(EVENT_ID_EXTRA, eventId);
        }
    }
}
