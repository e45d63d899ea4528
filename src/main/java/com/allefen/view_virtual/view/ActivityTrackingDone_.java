/*
 * Wires the tracking-done screen to its layout. onCreate makes this activity's notifier current,
 * registers the listener, runs the base onCreate, restores the previous notifier and sets the
 * layout. The layout change fires onViewChanged, which fills the view fields, attaches four click
 * handlers and calls init once everything is bound. Share results under request code 250 go to
 * onRequestShare, and populate is moved onto the UI thread. IntentBuilder_ starts the screen;
 * ActivityTrackerT3 uses startForResult so the answer returns to it.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.DateTimeUtils;
import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_commons.base.utils.RequestPermissions;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVActionDescriptor;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.core_virtual.util.DistanceUtils;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.ImageShareUtils;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.utils.MapUtils;
import com.allefen.view_virtual.view.widget.CameraButton;
import com.allefen.view_virtual.view.widget.ResultMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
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
 * Adds view binding, clicks and the share result to ActivityTrackingDone.
 */
public final class ActivityTrackingDone_
        extends ActivityTrackingDone
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Belongs to this activity; it is the static current notifier only during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds beans by class: getBean returns null for a class never put, and a second put for a
     * class replaces the first.
     */
    private final Map<Class<?>, java.lang.Object> beans_ = new HashMap<Class<?>, java.lang.Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping first makes the registration in init_ attach to onViewChangedNotifier_ instead
        // of whatever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so init runs last in onCreate.
        setContentView(R.layout.vv_activity_tracking_done);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong target type fails with ClassCastException where the result is
        // assigned, and an unknown id gives null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // No extras or saved state are handled; only the listener is registered.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads notify, so any setContentView call rebinds the fields and runs init
        // again.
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

    /**
     * For an activity or other context; startForResult on a non-Activity context falls back to a
     * plain start.
     */
    public static ActivityTrackingDone_.IntentBuilder_ intent(Context context) {
        return new ActivityTrackingDone_.IntentBuilder_(context);
    }

    /**
     * Results of startForResult on this builder go to the fragment.
     */
    public static ActivityTrackingDone_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityTrackingDone_.IntentBuilder_(fragment);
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
        // Fields without a cast take their type from the declaration in ActivityTrackingDone. The
        // cast ones fail with ClassCastException if the layout uses another view class for the id.
        content = hasViews.internalFindViewById(R.id.content);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        progressAthleteId = hasViews.internalFindViewById(R.id.progressAthleteId);
        share = hasViews.internalFindViewById(R.id.share);
        mainView = hasViews.internalFindViewById(R.id.mainView);
        trackMap = (ResultMap) hasViews.internalFindViewById(R.id.trackMap);
        camera = (CameraButton) hasViews.internalFindViewById(R.id.camera);
        bannerView = (BannerView) hasViews.internalFindViewById(R.id.bannerView);
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        titleMain = (TextView) hasViews.internalFindViewById(R.id.titleMain);
        subTitle = (TextView) hasViews.internalFindViewById(R.id.subTitle);
        date = (TextView) hasViews.internalFindViewById(R.id.date);
        time = (TextView) hasViews.internalFindViewById(R.id.time);
        timeTitle = (TextView) hasViews.internalFindViewById(R.id.timeTitle);
        textViewVersion = (TextView) hasViews.internalFindViewById(R.id.textViewVersion);
        textViewDistance = (TextView) hasViews.internalFindViewById(R.id.textViewDistance);
        textViewDistanceTitle = (TextView) hasViews.internalFindViewById(R.id.textViewDistanceTitle);
        textViewPace = (TextView) hasViews.internalFindViewById(R.id.textViewPace);
        textViewPaceTitle = (TextView) hasViews.internalFindViewById(R.id.textViewPaceTitle);
        textViewRealDistance = (TextView) hasViews.internalFindViewById(R.id.textViewRealDistance);
        textViewRealDistanceTitle = (TextView) hasViews.internalFindViewById(R.id.textViewRealDistanceTitle);
        textViewRealPace = (TextView) hasViews.internalFindViewById(R.id.textViewRealPace);
        textViewRealPaceTitle = (TextView) hasViews.internalFindViewById(R.id.textViewRealPaceTitle);
        // buttonSeeProfile is looked up again below for its click handler, so both refer to the
        // same view.
        buttonSeeProfile = hasViews.internalFindViewById(R.id.buttonSeeProfile);
        layoutInfoReal = hasViews.internalFindViewById(R.id.layoutInfoReal);
        layoutPending = hasViews.internalFindViewById(R.id.layoutPending);
        layoutError = hasViews.internalFindViewById(R.id.layoutError);
        {
            View view = hasViews.internalFindViewById(R.id.buttonSeeProfile);
            // Handlers are attached only when the view exists, so a layout without one of these
            // ids just has no handler for it.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityTrackingDone_.this.buttonSeeProfileClicked();
                    }
                });
            }
        }
        {
            // close has no field of its own; it is looked up only to attach closeClicked.
            View view = hasViews.internalFindViewById(R.id.close);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityTrackingDone_.this.closeClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.camera);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityTrackingDone_.this.cameraClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.share);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityTrackingDone_.this.shareClicked();
                    }
                });
            }
        }
        // Runs after every field and handler is set, so init can use them.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The literal 250 must equal the request code used when the share is started; any
            // other code gets no handling after super.
            case 250:
                onRequestShare(resultCode, data);
                break;
        }
    }

    // The race and distance answers come on other threads, so the screen is filled on the UI thread.
    @Override
    protected void populate(final CVRace race, final Double realDistance) {
        // ActivityTrackingDone_.super calls the base populate rather than this override, which
        // would post itself again without end. The zero delay runs it as soon as the UI thread
        // can.
        UiThreadExecutor.runTask("", () -> ActivityTrackingDone_.super.populate(race, realDistance), 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ActivityTrackingDone_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityTrackingDone_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityTrackingDone_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Trace: ActivityTrackerT3 passes itself, an Activity, with no fragment. The second
            // branch runs, and its request code 47 comes back to
            // ActivityTrackerT3_.onActivityResult.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive a result, so requestCode is dropped
                    // and nothing returns.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
