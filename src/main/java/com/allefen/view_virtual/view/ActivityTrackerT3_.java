/*
 * Completes ActivityTrackerT3. onCreate makes this activity's notifier current, registers it, runs
 * the base onCreate and then sets the tracker layout, whose change notice fires onViewChanged.
 * That method looks up the three fragments the layout declares through the support FragmentManager
 * and only then calls the base init, so the fields are filled before init uses them.
 * onActivityResult sends the tracking-done request code to onRequestCodeTrackingDone, and
 * IntentBuilder_ starts the screen from an activity or a fragment.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.view.fragment.FragmentTrackingT2;
import com.allefen.view_virtual.view.fragment.FragmentTrackingT3;
import com.allefen.view_virtual.view.fragment.FragmentWarmingGPS;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerActionTracker;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerActionTracker_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds the three tracking fragments of its layout and the tracking-done result to ActivityTrackerT3.
 */
public final class ActivityTrackerT3_
        extends ActivityTrackerT3
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * A per-activity notifier, made the static current one only during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, java.lang.Object> beans_ = new HashMap<Class<?>, java.lang.Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, the registration in init_ attaches to it. The old
        // notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, so init runs inside onCreate, after
        // super.onCreate.
        setContentView(R.layout.vv_activity_tracker_t3);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong view type fails at the caller's assignment.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // This screen reads no extras and restores no saved state; it only registers for the view
        // change.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView call notifies again, so the fragments are looked up and init runs
        // once per call.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ActivityTrackerT3_.IntentBuilder_ intent(Context context) {
        return new ActivityTrackerT3_.IntentBuilder_(context);
    }

    public static ActivityTrackerT3_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityTrackerT3_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These ids must name fragments of these classes in the layout. A different class throws
        // ClassCastException, and a missing one leaves the field null for init to use.
        fragmentWarmingGPS = (FragmentWarmingGPS) getSupportFragmentManager().findFragmentById(R.id.fragmentWarmingGPS);
        fragmentTrackingT2 = (FragmentTrackingT2) getSupportFragmentManager().findFragmentById(R.id.fragmentTrackingT2);
        fragmentTrackingT3 = (FragmentTrackingT3) getSupportFragmentManager().findFragmentById(R.id.fragmentTrackingT3);
        // Called only after all three lookups.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Super runs first; only REQUEST_CODE_TRACKING_DONE is handled here, and other codes get
        // no further handling.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_TRACKING_DONE:
                onRequestCodeTrackingDone(resultCode, data);
                break;
        }
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ActivityTrackerT3_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityTrackerT3_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityTrackerT3_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // This builder has no extra setters. A context that is neither a fragment nor an
            // Activity starts the screen without a request code, so no result comes back.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
