/*
 * Wraps ActivityAthleteDetail with intent extra injection, saved-state handling, view binding,
 * click wiring and main-thread dispatch, using the AndroidAnnotations runtime classes. onCreate
 * installs this activity's own notifier, registers the activity as its listener, and reads extras
 * and saved state before the base onCreate runs. It then puts the previous notifier back and sets
 * the layout. Each setContentView fires the notifier, which calls onViewChanged to look up the
 * views, attach click listeners and finally call init(). The nested IntentBuilder_ writes the four
 * extras under the same keys that injectExtras_ reads and onSaveInstanceState writes.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityAthleteDetail_
    extends ActivityAthleteDetail
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity; onCreate makes it the current notifier so that the registration in
     * init_ attaches this activity to it, and every setContentView override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Each of these four keys names an intent extra and also the saved-state entry for the same
     * field, so a value survives both launch and recreation under one name.
     */
    public static final String APP_ID_EXTRA = "appId";
    public static final String INSCRIPTION_MAP_EXTRA = "inscriptionMap";
    public static final String RACE_ID_EXTRA = "raceId";
    public static final String RACE_SLUG_EXTRA = "raceSlug";
    /**
     * Backs getBean and putBean, keyed by class, so it holds at most one object per class; putBean
     * with an existing class replaces the earlier object.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, which is kept so it can be
        // put back once this activity has registered.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so appId, inscriptionMap, raceId and raceSlug already hold
        // their extra or restored values while the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier, so only the registration made in init_ between these two
        // calls goes to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because the override below notifies listeners, this call runs onViewChanged, which binds
        // the views and calls init(); init therefore runs at the end of onCreate, after
        // super.onCreate.
        setContentView(R.layout.vv_activity_athlete_detail);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: if T does not match the real view class, the ClassCastException
        // surfaces at the caller's assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // Runs after injectExtras_, so on recreation the saved values replace whatever the intent
        // supplied; with a null bundle the intent values stay.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so a second setContentView call runs onViewChanged again:
        // fields are rebound, listeners set again and init() is called again.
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

    public static ActivityAthleteDetail_.IntentBuilder_ intent(Context context) {
        return new ActivityAthleteDetail_.IntentBuilder_(context);
    }

    public static ActivityAthleteDetail_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivityAthleteDetail_.IntentBuilder_(supportFragment);
    }

    public<T >T getBean(Class<T> clazz) {
        // Returns null when no object was stored for that class.
        return ((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Each lookup leaves its field null when the layout lacks that id. A click listener is
     * attached only to views that were found, so a layout without buttonLogout simply has no
     * logout handler.
     */
    public void onViewChanged(HasViews hasViews) {
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        listEmptyRaces = hasViews.internalFindViewById(R.id.listEmptyRaces);
        listEmptyTrainings = hasViews.internalFindViewById(R.id.listEmptyTrainings);
        tableLayout = hasViews.internalFindViewById(R.id.tableLayout);
        event_picker = ((TextView) hasViews.internalFindViewById(R.id.event_picker));
        bannerView = ((BannerView) hasViews.internalFindViewById(R.id.bannerView));
        textViewAthleteName = ((TextView) hasViews.internalFindViewById(R.id.textViewAthleteName));
        textViewDorsal = ((TextView) hasViews.internalFindViewById(R.id.textViewDorsal));
        textViewCategory = ((TextView) hasViews.internalFindViewById(R.id.textViewCategory));
        textViewBirthDate = ((TextView) hasViews.internalFindViewById(R.id.textViewBirthDate));
        textViewGender = ((TextView) hasViews.internalFindViewById(R.id.textViewGender));
        textViewCountry = ((TextView) hasViews.internalFindViewById(R.id.textViewCountry));
        app_layout = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_layout));
        layoutProfile = hasViews.internalFindViewById(R.id.layoutProfile);
        layoutSeparator = hasViews.internalFindViewById(R.id.layoutSeparator);
        buttonLogout = ((TextView) hasViews.internalFindViewById(R.id.buttonLogout));
        switchTrainings = ((TextView) hasViews.internalFindViewById(R.id.switchTrainings));
        switchRaces = ((TextView) hasViews.internalFindViewById(R.id.switchRaces));
        layoutSeparator2 = hasViews.internalFindViewById(R.id.layoutSeparator2);
        // The close view is not kept in a field; only its click, which forwards to closeClicked,
        // is wired.
        View view_close = hasViews.internalFindViewById(R.id.close);
        if (view_close!= null) {
            view_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityAthleteDetail_.this.closeClicked();
                }

            }
            );
        }
        if (event_picker!= null) {
            event_picker.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityAthleteDetail_.this.event_pickerClicked();
                }

            }
            );
        }
        if (buttonLogout!= null) {
            buttonLogout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityAthleteDetail_.this.buttonLogoutClicked();
                }

            }
            );
        }
        if (switchTrainings!= null) {
            switchTrainings.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityAthleteDetail_.this.switchTrainingsClicked();
                }

            }
            );
        }
        if (switchRaces!= null) {
            switchRaces.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityAthleteDetail_.this.switchRacesClicked();
                }

            }
            );
        }
        // Called last, so init() sees every view field already assigned.
        init();
    }

    private void injectExtras_() {
        // Only keys present in the extras change a field. For example, after setIntent with extras
        // lacking raceSlug, the previous slug stays. With no extras at all, nothing changes.
        android.os.Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(APP_ID_EXTRA)) {
                appId = extras_.getString(APP_ID_EXTRA);
            }
            if (extras_.containsKey(INSCRIPTION_MAP_EXTRA)) {
                // A serializable of another type stored under this key makes this cast throw
                // ClassCastException.
                inscriptionMap = ((HashMap<String, String> ) extras_.getSerializable(INSCRIPTION_MAP_EXTRA));
            }
            if (extras_.containsKey(RACE_ID_EXTRA)) {
                raceId = extras_.getString(RACE_ID_EXTRA);
            }
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                raceSlug = extras_.getString(RACE_SLUG_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras keeps the four fields in step with the intent that replaced the
        // launch intent.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // All four entries are written even when null, so the restore below reads them back as
        // null rather than keeping intent values.
        bundle_.putString(APP_ID_EXTRA, appId);
        bundle_.putSerializable(INSCRIPTION_MAP_EXTRA, inscriptionMap);
        bundle_.putString(RACE_ID_EXTRA, raceId);
        bundle_.putString(RACE_SLUG_EXTRA, raceSlug);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // Reads without containsKey checks: a missing key yields null and overwrites the value
        // that injectExtras_ just set.
        appId = savedInstanceState.getString(APP_ID_EXTRA);
        inscriptionMap = ((HashMap<String, String> ) savedInstanceState.getSerializable(INSCRIPTION_MAP_EXTRA));
        raceId = savedInstanceState.getString(RACE_ID_EXTRA);
        raceSlug = savedInstanceState.getString(RACE_SLUG_EXTRA);
    }

    protected void initBanner() {
        // Queues the base initBanner on the main thread with zero delay, so it runs on the UI
        // thread whatever thread calls this override.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityAthleteDetail_.super.initBanner();
            }

        }
        , 0l);
    }

    protected void failAndExit() {
        // Same main-thread dispatch as initBanner, applied to the base failAndExit.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityAthleteDetail_.super.failAndExit();
            }

        }
        , 0l);
    }

    protected void populatePicker() {
        // Same main-thread dispatch, applied to the base populatePicker.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityAthleteDetail_.super.populatePicker();
            }

        }
        , 0l);
    }

    /**
     * Fluent builder for the launch intent; each setter below stores one extra under the key that
     * injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityAthleteDetail_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when non-null, startForResult sends the launch
         * through the fragment so the result returns to it.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityAthleteDetail_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityAthleteDetail_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses among three routes: through the fragment; through ActivityCompat when the
            // context is an Activity, passing any stored options; or a plain startActivity from
            // other contexts, where requestCode is not used and no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The returned starter wraps the same context the builder was created with.
            return new PostActivityStarter(context);
        }

        public ActivityAthleteDetail_.IntentBuilder_ appId(String appId) {
            return super.extra(APP_ID_EXTRA, appId);
        }

        public ActivityAthleteDetail_.IntentBuilder_ inscriptionMap(HashMap<String, String> inscriptionMap) {
            // Stored as a Serializable extra, which injectExtras_ casts back to HashMap<String,
            // String>.
            return super.extra(INSCRIPTION_MAP_EXTRA, inscriptionMap);
        }

        public ActivityAthleteDetail_.IntentBuilder_ raceId(String raceId) {
            return super.extra(RACE_ID_EXTRA, raceId);
        }

        public ActivityAthleteDetail_.IntentBuilder_ raceSlug(String raceSlug) {
            return super.extra(RACE_SLUG_EXTRA, raceSlug);
        }

    }

}
