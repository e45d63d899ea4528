/*
 * Builds the training-detail screen around ActivityTrainingDetail. onCreate first reads the intent
 * extras and any saved state into appId, raceId, raceSlug, isTraining and transactionName, then
 * calls super.onCreate, then sets the layout. Setting the layout notifies onViewChanged, which
 * binds every view field, wires close and share, and only then calls init, so init sees both the
 * extras and the views. populateRace, loadTrainings and populate are routed to the main thread,
 * and onActivityResult hands request code 10 to onRequestShare.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.DateTimeUtils;
import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_commons.base.utils.RequestPermissions;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.virtual.Register;
import com.allefen.core_copernico.model.virtual.RouteResult;
import com.allefen.core_copernico.model.virtual.TrainingResult;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.service.tracking.gps.CVFriendlyMapHelper;
import com.allefen.core_virtual.util.DistanceUtils;
import com.allefen.core_virtual.util.GpxUtils;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.ActivityExtraUtil;
import com.allefen.view_commons.utils.ImageShareUtils;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.utils.MapUtils;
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
 * Adds view binding, clicks, extras and the share result to ActivityTrainingDetail.
 */
public final class ActivityTrainingDetail_
        extends ActivityTrainingDetail
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Each key is used with the same string by the builder setters, by injectExtras_ and by the
     * saved-state pair; renaming one use alone breaks that round trip.
     */
    public static final String APP_ID_EXTRA = "appId";
    public static final String RACE_ID_EXTRA = "raceId";
    public static final String RACE_SLUG_EXTRA = "raceSlug";
    public static final String IS_TRAINING_EXTRA = "isTraining";
    public static final String TRANSACTION_NAME_EXTRA = "transactionName";
    /**
     * Holds only this activity as listener; every setContentView overload notifies it once the
     * content is in place.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store keyed by class; getBean gives null for a class never put.
     */
    private final Map<Class<?>, java.lang.Object> beans_ = new HashMap<Class<?>, java.lang.Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must precede init_ so that this activity registers on its own notifier; the
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last is what triggers onViewChanged, so view binding and init follow
        // super.onCreate.
        setContentView(R.layout.vv_activity_training_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before saved state, so on recreation the saved values win: if the intent
        // says isTraining is true but the saved bundle holds false, the field ends false.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static ActivityTrainingDetail_.IntentBuilder_ intent(Context context) {
        return new ActivityTrainingDetail_.IntentBuilder_(context);
    }

    public static ActivityTrainingDetail_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityTrainingDetail_.IntentBuilder_(fragment);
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
        // Views are bound before the click wiring and init, so init can use these fields; an id
        // missing from the layout leaves its field null.
        mainView = hasViews.internalFindViewById(R.id.mainView);
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        eventName = (TextView) hasViews.internalFindViewById(R.id.eventName);
        date = (TextView) hasViews.internalFindViewById(R.id.date);
        practiceTime = (TextView) hasViews.internalFindViewById(R.id.practiceTime);
        pace = (TextView) hasViews.internalFindViewById(R.id.pace);
        distance = (TextView) hasViews.internalFindViewById(R.id.distance);
        distanceTitle = (TextView) hasViews.internalFindViewById(R.id.distanceTitle);
        elevationGain = (TextView) hasViews.internalFindViewById(R.id.elevationGain);
        time = (TextView) hasViews.internalFindViewById(R.id.time);
        percentTime = (TextView) hasViews.internalFindViewById(R.id.percentTime);
        percentPace = (TextView) hasViews.internalFindViewById(R.id.percentPace);
        percentDistance = (TextView) hasViews.internalFindViewById(R.id.percentDistance);
        compared = (TextView) hasViews.internalFindViewById(R.id.compared);
        textViewPace = (TextView) hasViews.internalFindViewById(R.id.textViewPace);
        textViewDistance = (TextView) hasViews.internalFindViewById(R.id.textViewDistance);
        textViewBestPractise = (TextView) hasViews.internalFindViewById(R.id.textViewBestPractise);
        trackDistance = (TextView) hasViews.internalFindViewById(R.id.trackDistance);
        trackPace = (TextView) hasViews.internalFindViewById(R.id.trackPace);
        scrollViewContent = (ScrollView) hasViews.internalFindViewById(R.id.scrollViewContent);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        trackInfoLayout = hasViews.internalFindViewById(R.id.trackInfoLayout);
        separatorTrackInfo = hasViews.internalFindViewById(R.id.separatorTrackInfo);
        resultTrackMap = (ResultMap) hasViews.internalFindViewById(R.id.resultTrackMap);
        bannerView = (BannerView) hasViews.internalFindViewById(R.id.bannerView);
        {
            View view = hasViews.internalFindViewById(R.id.close);
            // Each listener is set only when its view exists in the layout.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityTrainingDetail_.this.closeClicked();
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
                        ActivityTrainingDetail_.this.shareClicked();
                    }
                });
            }
        }
        // init runs last, after every field and listener above is in place.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A launch without extras leaves every field at its default; with extras, only keys
        // present overwrite fields, so a missing raceSlug keeps the value the field already had.
        if (extras_ != null) {
            if (extras_.containsKey(APP_ID_EXTRA)) {
                appId = extras_.getString(APP_ID_EXTRA);
            }
            if (extras_.containsKey(RACE_ID_EXTRA)) {
                raceId = extras_.getString(RACE_ID_EXTRA);
            }
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                raceSlug = extras_.getString(RACE_SLUG_EXTRA);
            }
            if (extras_.containsKey(IS_TRAINING_EXTRA)) {
                // getBoolean is read only under containsKey, so an absent key doesn't reset
                // isTraining to false.
                isTraining = extras_.getBoolean(IS_TRAINING_EXTRA);
            }
            if (extras_.containsKey(TRANSACTION_NAME_EXTRA)) {
                transactionName = extras_.getString(TRANSACTION_NAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading after super.setIntent updates the fields from the new intent; keys absent
        // from it keep their old values.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Every field is written, even when null, so restoreSavedInstanceState_ can read all keys
        // back.
        super.onSaveInstanceState(outState);
        outState.putString(APP_ID_EXTRA, appId);
        outState.putString(RACE_ID_EXTRA, raceId);
        outState.putString(RACE_SLUG_EXTRA, raceSlug);
        outState.putBoolean(IS_TRAINING_EXTRA, isTraining);
        outState.putString(TRANSACTION_NAME_EXTRA, transactionName);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first launch has no saved bundle and keeps the values taken from the extras.
        if (savedInstanceState == null) {
            return;
        }
        appId = savedInstanceState.getString(APP_ID_EXTRA);
        raceId = savedInstanceState.getString(RACE_ID_EXTRA);
        raceSlug = savedInstanceState.getString(RACE_SLUG_EXTRA);
        // getBoolean gives false here when the key is absent.
        isTraining = savedInstanceState.getBoolean(IS_TRAINING_EXTRA);
        transactionName = savedInstanceState.getString(TRANSACTION_NAME_EXTRA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 is acted on; any other code reaches only super.
        switch (requestCode) {
            case 10:
                onRequestShare(resultCode, data);
                break;
        }
    }

    // The race and register answers come on OkHttp's threads, so the screen is filled on the UI thread.
    @Override
    protected void populateRace() {
        // The base method is handed to UiThreadExecutor with zero delay, so it runs on the main
        // thread instead of on the calling thread.
        UiThreadExecutor.runTask("", () -> ActivityTrainingDetail_.super.populateRace(), 0L);
    }

    @Override
    protected void loadTrainings() {
        UiThreadExecutor.runTask("", () -> ActivityTrainingDetail_.super.loadTrainings(), 0L);
    }

    @Override
    protected void populate(final boolean isTraining) {
        // The parameter shadows the field of the same name; being final, it is captured by the
        // lambda with the value passed at call time.
        UiThreadExecutor.runTask("", () -> ActivityTrainingDetail_.super.populate(isTraining), 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ActivityTrainingDetail_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityTrainingDetail_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context for building the intent, and the
            // fragment is kept for starting it.
            super(fragment.getActivity(), ActivityTrainingDetail_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With a fragment, the fragment starts the screen so the result returns to it;
            // otherwise an Activity context asks for a result with lastOptions, and any other
            // context starts plainly and ignores requestCode.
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

        /**
         * Each setter stores its value under the key injectExtras_ reads and returns the builder
         * for chaining.
         */
        public ActivityTrainingDetail_.IntentBuilder_ appId(String appId) {
            return super.extra(APP_ID_EXTRA, appId);
        }

        public ActivityTrainingDetail_.IntentBuilder_ raceId(String raceId) {
            return super.extra(RACE_ID_EXTRA, raceId);
        }

        public ActivityTrainingDetail_.IntentBuilder_ raceSlug(String raceSlug) {
            return super.extra(RACE_SLUG_EXTRA, raceSlug);
        }

        public ActivityTrainingDetail_.IntentBuilder_ isTraining(boolean isTraining) {
            return super.extra(IS_TRAINING_EXTRA, isTraining);
        }

        public ActivityTrainingDetail_.IntentBuilder_ transactionName(String transactionName) {
            return super.extra(TRANSACTION_NAME_EXTRA, transactionName);
        }
    }
}
