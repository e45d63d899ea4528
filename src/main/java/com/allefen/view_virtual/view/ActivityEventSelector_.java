/*
 * IntentBuilder_ targets this subclass of ActivityEventSelector and adds lifecycle wiring around
 * it. Before the parent's onCreate, it registers for view changes and fills the race, event,
 * inscription and mode fields from the intent and then from saved state. After that, setting the
 * layout triggers onViewChanged, which binds the views, the event-detail fragment and the close
 * and profile clicks, then calls init(). The same keys are used to save state, onActivityResult
 * routes five request codes to the parent's handlers, and the view-updating overrides run the
 * parent's versions on the UI thread.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.view.adapter.VVEventsAdapter;
import com.allefen.view_virtual.view.fragment.FragmentEventDetail;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelector;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelectorRace;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelectorTraining;
import com.allefen.view_virtual.view.widget.ModalCountdown;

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
 * Adds view binding, the embedded event detail, extras, saved extras and result dispatch to ActivityEventSelector.
 */
public final class ActivityEventSelector_
        extends ActivityEventSelector
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys shared by the IntentBuilder_ setters, injectExtras_, onSaveInstanceState and
     * restoreSavedInstanceState_; renaming a key in only some of these places silently loses that
     * value.
     */
    public static final String INSCRIPTION_MAP_EXTRA = "inscriptionMap";
    public static final String APP_ID_EXTRA = "appId";
    public static final String RACE_ID_EXTRA = "raceId";
    public static final String EVENT_ID_EXTRA = "eventId";
    public static final String EVENT_NAME_EXTRA = "eventName";
    public static final String EVENT_DISTANCE_EXTRA = "eventDistance";
    public static final String INSCRIPTION_INJECTED_EXTRA = "inscriptionInjected";
    public static final String TRAINING_MODE_EXTRA = "trainingMode";
    /**
     * Notifier for this instance; listeners registered while it is current are told when
     * setContentView runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, java.lang.Object> beans_ = new HashMap<Class<?>, java.lang.Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier first lets init_ register onViewChanged on it; the previous one
        // is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the parent's onCreate, so the views, the fragment and the click
        // handlers are bound, and init() is called, only after that.
        setContentView(R.layout.vv_activity_event_selector);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read first and saved state second, both before super.onCreate, so the
        // parent's onCreate already sees the fields; on recreation the saved values overwrite the
        // extras, which keeps changes made while the activity ran.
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

    public static ActivityEventSelector_.IntentBuilder_ intent(Context context) {
        return new ActivityEventSelector_.IntentBuilder_(context);
    }

    public static ActivityEventSelector_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityEventSelector_.IntentBuilder_(fragment);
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
        // Each lookup returns null when the id is not in the layout, which leaves that field null;
        // the fields are reassigned on every setContentView.
        layoutFixedElement = hasViews.internalFindViewById(R.id.layoutFixedElement);
        recyclerViewEvents = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerViewEvents);
        textViewRaceTitle = (TextView) hasViews.internalFindViewById(R.id.textViewRaceTitle);
        textViewAthleteName = (TextView) hasViews.internalFindViewById(R.id.textViewAthleteName);
        textViewDorsal = (TextView) hasViews.internalFindViewById(R.id.textViewDorsal);
        progressBarGeneral = hasViews.internalFindViewById(R.id.progressBarGeneral);
        textViewWorkouts = (TextView) hasViews.internalFindViewById(R.id.textViewWorkouts);
        listEmpty = hasViews.internalFindViewById(R.id.listEmpty);
        imageViewWorkouts = (ImageView) hasViews.internalFindViewById(R.id.imageViewWorkouts);
        bannerView = (BannerView) hasViews.internalFindViewById(R.id.bannerView);
        frameLayoutLogo = hasViews.internalFindViewById(R.id.frameLayoutLogo);
        // Taken from the support fragment manager, which finds it only once the layout holding
        // R.id.fragmentEventDetail has been set.
        fragmentEventDetail = (FragmentEventDetail) getSupportFragmentManager().findFragmentById(R.id.fragmentEventDetail);
        {
            View view = hasViews.internalFindViewById(R.id.close);
            // The close and profile handlers are attached only if those views exist.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityEventSelector_.this.closeClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.layoutProfile);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityEventSelector_.this.layoutProfileClicked();
                    }
                });
            }
        }
        // Called last, so the parent's init() finds all views, the fragment and the click handlers
        // already in place.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // An intent without extras leaves every field at its current value.
        if (extras_ != null) {
            // Only keys that are present overwrite a field: for example, an intent that carries
            // raceId and eventId but no trainingMode leaves trainingMode as it was.
            if (extras_.containsKey(INSCRIPTION_MAP_EXTRA)) {
                // Cast unchecked to HashMap<String, String>; a value under this key that is not a
                // HashMap throws ClassCastException here.
                inscriptionMap = ((HashMap<String, String>) extras_.getSerializable(INSCRIPTION_MAP_EXTRA));
            }
            if (extras_.containsKey(APP_ID_EXTRA)) {
                appId = extras_.getString(APP_ID_EXTRA);
            }
            if (extras_.containsKey(RACE_ID_EXTRA)) {
                raceId = extras_.getString(RACE_ID_EXTRA);
            }
            if (extras_.containsKey(EVENT_ID_EXTRA)) {
                eventId = extras_.getString(EVENT_ID_EXTRA);
            }
            if (extras_.containsKey(EVENT_NAME_EXTRA)) {
                eventName = extras_.getString(EVENT_NAME_EXTRA);
            }
            if (extras_.containsKey(EVENT_DISTANCE_EXTRA)) {
                eventDistance = extras_.getString(EVENT_DISTANCE_EXTRA);
            }
            if (extras_.containsKey(INSCRIPTION_INJECTED_EXTRA)) {
                inscriptionInjected = extras_.getBoolean(INSCRIPTION_INJECTED_EXTRA);
            }
            if (extras_.containsKey(TRAINING_MODE_EXTRA)) {
                trainingMode = extras_.getBoolean(TRAINING_MODE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent re-reads extras onto the existing fields, so keys missing from it keep the
        // values of the previous intent.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every field is written, null strings included, so the restore step can read all keys
        // without checking.
        outState.putSerializable(INSCRIPTION_MAP_EXTRA, inscriptionMap);
        outState.putString(APP_ID_EXTRA, appId);
        outState.putString(RACE_ID_EXTRA, raceId);
        outState.putString(EVENT_ID_EXTRA, eventId);
        outState.putString(EVENT_NAME_EXTRA, eventName);
        outState.putString(EVENT_DISTANCE_EXTRA, eventDistance);
        outState.putBoolean(INSCRIPTION_INJECTED_EXTRA, inscriptionInjected);
        outState.putBoolean(TRAINING_MODE_EXTRA, trainingMode);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // First creation: the fields keep what injectExtras_ just set.
            return;
        }
        // Reads every key without checking for it, since onSaveInstanceState writes all of them; a
        // bundle missing a key would give null for strings and false for booleans.
        inscriptionMap = ((HashMap<String, String>) savedInstanceState.getSerializable(INSCRIPTION_MAP_EXTRA));
        appId = savedInstanceState.getString(APP_ID_EXTRA);
        raceId = savedInstanceState.getString(RACE_ID_EXTRA);
        eventId = savedInstanceState.getString(EVENT_ID_EXTRA);
        eventName = savedInstanceState.getString(EVENT_NAME_EXTRA);
        eventDistance = savedInstanceState.getString(EVENT_DISTANCE_EXTRA);
        inscriptionInjected = savedInstanceState.getBoolean(INSCRIPTION_INJECTED_EXTRA);
        trainingMode = savedInstanceState.getBoolean(TRAINING_MODE_EXTRA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first; only these request codes reach the parent's handlers, and any other
        // code is left to super alone.
        switch (requestCode) {
            case 90:
                onRequestCodeEventDetail(resultCode, data);
                break;
            case 85:
                // The geo-permission and battery results pass on only resultCode; their data
                // intent is not used.
                onRequestCodeGeoPermissions(resultCode);
                break;
            case 245:
                onRequestCodeBatteryRun(resultCode);
                break;
            case 46:
                onRequestCodeTracker(resultCode, data);
                break;
            case 21:
                onRequestCodeProfileDetailResult(resultCode, data);
                break;
        }
    }

    // The view controller calls these from its HTTP callbacks, so they run on the UI thread.
    @Override
    public void failAndExit() {
        // Queued through UiThreadExecutor with zero delay, so this override returns without
        // waiting and the parent's version runs later on the UI thread; callers must not rely on
        // its effects right after the call.
        UiThreadExecutor.runTask("", () -> ActivityEventSelector_.super.failAndExit(), 0L);
    }

    @Override
    public void populateFixedEvent(final CVEvent event) {
        // event is captured by reference, so the parent sees it as it is when the task runs.
        UiThreadExecutor.runTask("", () -> ActivityEventSelector_.super.populateFixedEvent(event), 0L);
    }

    @Override
    public void populateEvents(final List<CVEvent> eventsAvailable, final List<CVEvent> eventsClosed) {
        // Both lists are captured, not copied: changing them after this call but before the task
        // runs changes what the parent populates.
        UiThreadExecutor.runTask("", () -> ActivityEventSelector_.super.populateEvents(eventsAvailable, eventsClosed), 0L);
    }

    @Override
    public void checkWorkouts(final int numTrainings) {
        // numTrainings is an int, so its value is fixed at the moment of the call.
        UiThreadExecutor.runTask("", () -> ActivityEventSelector_.super.checkWorkouts(numTrainings), 0L);
    }

    @Override
    public void showModalTrainings() {
        UiThreadExecutor.runTask("", () -> ActivityEventSelector_.super.showModalTrainings(), 0L);
    }

    @Override
    public void populateRace(final String raceName) {
        UiThreadExecutor.runTask("", () -> ActivityEventSelector_.super.populateRace(raceName), 0L);
    }

    @Override
    public void openTracking() {
        // As with the others, the parent's openTracking runs on the UI thread after this method
        // returns.
        UiThreadExecutor.runTask("", () -> ActivityEventSelector_.super.openTracking(), 0L);
    }

    @Override
    public void initBanner(final AssetsService assetsService, final String raceSlug) {
        // The service and slug are handed over unchanged; the banner is set up only when the
        // queued task runs.
        UiThreadExecutor.runTask("", () -> ActivityEventSelector_.super.initBanner(assetsService, raceSlug), 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ActivityEventSelector_.IntentBuilder_> {

        /**
         * Set only by the Fragment constructor, and it routes the result to that fragment's
         * onActivityResult.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityEventSelector_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, because getActivity() supplies the context for the
            // Intent.
            super(fragment.getActivity(), ActivityEventSelector_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts from the fragment when there is one. Otherwise an Activity context starts for
            // a result with the builder's options, and any other context gets a plain start that
            // ignores requestCode and returns no result.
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

        public ActivityEventSelector_.IntentBuilder_ inscriptionMap(HashMap<String, String> inscriptionMap) {
            // Stored as a Serializable extra, which injectExtras_ casts back to HashMap<String,
            // String>.
            return super.extra(INSCRIPTION_MAP_EXTRA, inscriptionMap);
        }

        public ActivityEventSelector_.IntentBuilder_ appId(String appId) {
            return super.extra(APP_ID_EXTRA, appId);
        }

        public ActivityEventSelector_.IntentBuilder_ raceId(String raceId) {
            return super.extra(RACE_ID_EXTRA, raceId);
        }

        public ActivityEventSelector_.IntentBuilder_ eventId(String eventId) {
            return super.extra(EVENT_ID_EXTRA, eventId);
        }

        public ActivityEventSelector_.IntentBuilder_ eventName(String eventName) {
            return super.extra(EVENT_NAME_EXTRA, eventName);
        }

        public ActivityEventSelector_.IntentBuilder_ eventDistance(String eventDistance) {
            return super.extra(EVENT_DISTANCE_EXTRA, eventDistance);
        }

        public ActivityEventSelector_.IntentBuilder_ inscriptionInjected(boolean inscriptionInjected) {
            // A boolean that is never set is absent from the intent, so the activity's field keeps
            // its current value.
            return super.extra(INSCRIPTION_INJECTED_EXTRA, inscriptionInjected);
        }

        public ActivityEventSelector_.IntentBuilder_ trainingMode(boolean trainingMode) {
            return super.extra(TRAINING_MODE_EXTRA, trainingMode);
        }
    }
}
