/*
 * Drives the inscription screen around ActivityInscription. The eventId extra is copied into the
 * inherited field before the base onCreate runs, and the layout is inflated afterwards. Inflation
 * goes through an overridden setContentView that notifies this activity's own notifier, so
 * onViewChanged binds the pager, buttons, progress bar and position view, wires four click
 * handlers and then calls init(). Results that come back to the activity pass through
 * onActivityResult, where one request code is handed to onRequestCodeExternalTpv. Six overridden
 * methods forward to the base class through tasks queued on the UI thread, so their effects appear
 * only after the call has returned.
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

import com.allefen.core_sportmaniacs.model.inscription.Apply;
import com.allefen.core_sportmaniacs.model.inscription.FieldMessage;
import com.allefen.core_sportmaniacs.model.inscription.Form;
import com.allefen.core_sportmaniacs.model.inscription.PriceData;
import com.allefen.view_commons.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the eventId extra, sets vc_activity_inscription, binds the pager and its
 * buttons and routes the payment result; start it through intent() so the extra key matches.
 *
 * The methods that the inscription service callbacks reach (populate, showLoading, showError,
 * moveToNext, notifyError, transferToExternalTPV) are posted to the UI thread, as the @UiThread
 * methods of the other companions are: those callbacks come on OkHttp threads and these methods
 * touch views.
 */
public final class ActivityInscription_ extends ActivityInscription
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; it is current only while init_ registers this activity, so
     * later setContentView calls reach this onViewChanged alone.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed storage for getBean and putBean; no code in this class puts anything into it.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * The only extra this screen takes; the builder's eventId() and injectExtras_ both use this
     * key.
     */
    public static final String EVENT_ID_EXTRA = "eventId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is returned here and put back after super.onCreate, so the
        // listener registration stays scoped to this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // eventId is injected before the base onCreate, so that method can already use it, while
        // the view fields are still null.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the base onCreate fires onViewChanged, so init() runs once the
        // base onCreate has finished.
        setContentView(R.layout.vc_activity_inscription);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The lookup gives null for an id the current layout does not contain.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change re-notifies, which rebinds all fields and calls init() again.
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

    public static ActivityInscription_.IntentBuilder_ intent(Context context) {
        return new ActivityInscription_.IntentBuilder_(context);
    }

    public static ActivityInscription_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityInscription_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast; asking for a class that was never put returns null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned without null checks, so any id missing from the layout leaves that
        // field null.
        buttonNext = hasViews.internalFindViewById(R.id.buttonNext);
        buttonPay = hasViews.internalFindViewById(R.id.buttonPay);
        buttonBack = hasViews.internalFindViewById(R.id.buttonBack);
        viewPager = hasViews.internalFindViewById(R.id.viewPager);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        tempPosition = hasViews.internalFindViewById(R.id.tempPosition);
        {
            // The close button has no field; it is only looked up here to attach closeClicked.
            View view = hasViews.internalFindViewById(R.id.close);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityInscription_.this.closeClicked();
                    }
                });
            }
        }
        {
            // buttonNext is looked up a second time for its listener, which is attached only when
            // the view exists.
            View view = hasViews.internalFindViewById(R.id.buttonNext);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityInscription_.this.buttonNextClicked();
                    }
                });
            }
        }
        {
            // The pay button is wired in the same guarded way and calls buttonPayClicked on the
            // outer instance.
            View view = hasViews.internalFindViewById(R.id.buttonPay);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityInscription_.this.buttonPayClicked();
                    }
                });
            }
        }
        {
            // The back button's listener calls buttonBackClicked; like the others it is skipped
            // when the view is absent.
            View view = hasViews.internalFindViewById(R.id.buttonBack);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityInscription_.this.buttonBackClicked();
                    }
                });
            }
        }
        // init() is called after all six fields and four listeners are in place.
        init();
    }

    private void injectExtras_() {
        // With no extras bundle, or no eventId key, the field keeps its previous value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(EVENT_ID_EXTRA)) {
                this.eventId = extras_.getString(EVENT_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent updates eventId only; the pager is not rebuilt because init() does not run
        // again.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base handling runs first, then the request code is checked.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 152 is routed, passing the result code and data on; any other code
            // falls through the empty default and gets only the base handling.
            case 152:
                onRequestCodeExternalTpv(resultCode, data);
                break;
            default:
        }
    }

    @Override
    protected void populate(final Form form) {
        // The form is captured in a final parameter for the queued task, so the base populate runs
        // later on the UI thread and this call returns at once.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityInscription_.super.populate(form);
            }
        }, 0L);
    }

    @Override
    protected void showLoading(final boolean loading) {
        // Queued with zero delay like the other wrappers; tasks run in the order they were posted,
        // so a showLoading call made before populate takes effect first.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityInscription_.super.showLoading(loading);
            }
        }, 0L);
    }

    @Override
    protected void showError(final boolean failOnBackMove) {
        // The failOnBackMove flag is captured and passed unchanged to the base showError when the
        // task runs.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityInscription_.super.showError(failOnBackMove);
            }
        }, 0L);
    }

    @Override
    protected void moveToNext(final PriceData priceData) {
        // The base moveToNext receives the same PriceData reference once the queued task runs.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityInscription_.super.moveToNext(priceData);
            }
        }, 0L);
    }

    @Override
    protected void notifyError(final List<FieldMessage> messages) {
        // The message list is passed by reference, so changes the caller makes to it before the
        // task runs are seen by the base notifyError.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityInscription_.super.notifyError(messages);
            }
        }, 0L);
    }

    @Override
    protected void transferToExternalTPV(final Apply apply) {
        // The base transferToExternalTPV is deferred to the UI thread, so nothing it does has
        // happened yet when this call returns.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityInscription_.super.transferToExternalTPV(apply);
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityInscription_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityInscription_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from fragment.getActivity(), so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), ActivityInscription_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment builder starts through the fragment so the result returns to it; a context
         * that is not an Activity cannot get a result and starts without the request code.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting through the fragment routes the result to it rather than to the activity;
            // an Activity context starts for a result with lastOptions, and any other context
            // starts without one.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The starter wraps the builder context even for a fragment start.
            return new PostActivityStarter(context);
        }

        public ActivityInscription_.IntentBuilder_ eventId(String eventId) {
            // Stores eventId under the shared key and returns the builder for chaining; a null
            // value is still stored as a present key.
            return super.extra(EVENT_ID_EXTRA, eventId);
        }
    }
}
