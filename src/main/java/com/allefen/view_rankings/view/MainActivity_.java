/*
 * Adds intent-extra reading, saved-state handling, view binding, click wiring and thread switching
 * around MainActivity's own screen logic. onCreate makes this instance's notifier current while
 * init_ registers the activity on it, reads the launching Intent's extras and restores tabPos,
 * then runs the parent's onCreate and sets the layout. Each setContentView fires onViewChanged,
 * which binds the view fields, attaches the tab and back listeners and ends by calling init().
 * UI-facing parent methods are handed to the main-thread executor and loadSummary runs on a
 * background executor. IntentBuilder_ writes the same extra keys that injectExtras_ reads.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.core_sportmaniacs.model.ranking.RankingData;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.widget.PodiumLoading;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
    extends MainActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * Intent extra keys; the IntentBuilder_ setters write under these constants and injectExtras_
     * reads under them, so both sides always use the same string.
     */
    public static final String RACE_GROUP_EXTRA = "race_group";
    public static final String EVENT_ID_EXTRA = "eventId";
    public static final String HAS_GROUP_EXTRA = "hasGroup";
    public static final String APP_ASSETS_EXTRA = "appAssets";
    public static final String NOTIFICATION_DATA_EXTRA = "notificationData";
    public static final String ID_RACE_EXTRA = "id_race";
    /**
     * Owned by this instance; init_ registers the activity on it while it is the current notifier,
     * and every setContentView overload uses it to trigger onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current lets registerOnViewChangedListener in init_ attach to it;
        // the previous notifier is put back right after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras and the saved tabPos are in place before the parent's onCreate runs, so it can
        // already read them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, so view binding and init() happen only
        // after the parent's onCreate has finished.
        setContentView(R.layout.vr_activity_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when the id isn't in the current layout, which is why onViewChanged checks
        // each clickable view for null.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies listeners, so a second setContentView rebinds every view field,
        // reattaches the listeners and runs init() again.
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

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    /**
     * Uses the fragment's activity as the context and keeps the fragment, so startForResult
     * launches through it and the result goes back to that fragment.
     */
    public static MainActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new MainActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T> T getBean(Class<T> clazz) {
        // Unchecked cast; a bean stored under a mismatched type only fails, with a
        // ClassCastException, where the caller uses it.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields take whatever the lookup returns, including null for ids missing from the layout;
        // a cast throws ClassCastException if an id refers to another widget type.
        podiumLoading = ((PodiumLoading) hasViews.internalFindViewById(R.id.podiumLoading));
        results = ((ImageView) hasViews.internalFindViewById(R.id.results));
        gallery = ((ImageView) hasViews.internalFindViewById(R.id.gallery));
        statistics = ((ImageView) hasViews.internalFindViewById(R.id.statistics));
        comparator = ((ImageView) hasViews.internalFindViewById(R.id.comparator));
        imageViewBackground = ((ImageView) hasViews.internalFindViewById(R.id.imageViewBackground));
        resultsText = ((TextView) hasViews.internalFindViewById(R.id.results_text));
        galleryText = ((TextView) hasViews.internalFindViewById(R.id.gallery_text));
        statisticsText = ((TextView) hasViews.internalFindViewById(R.id.statistics_text));
        comparatorText = ((TextView) hasViews.internalFindViewById(R.id.comparator_text));
        tab = hasViews.internalFindViewById(R.id.tab);
        mainContainer = hasViews.internalFindViewById(R.id.mainContainer);
        tab_statistics = hasViews.internalFindViewById(R.id.tab_statistics);
        backButtonText = ((TextView) hasViews.internalFindViewById(R.id.backButtonText));
        // These four views are needed only to attach listeners, so they are kept as locals rather
        // than fields.
        View view_tabResults = hasViews.internalFindViewById(R.id.tab_results);
        View view_tabGallery = hasViews.internalFindViewById(R.id.tab_gallery);
        View view_tabComparator = hasViews.internalFindViewById(R.id.tab_comparator);
        View view_backButton = hasViews.internalFindViewById(R.id.backButton);
        if (view_tabResults!= null) {
            view_tabResults.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.tabResultsClicked();
                }

            });
        }
        if (view_tabGallery!= null) {
            view_tabGallery.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.tabGalleryClicked();
                }

            });
        }
        // The statistics tab reuses the tab_statistics field bound above instead of a separate
        // local lookup.
        if (tab_statistics!= null) {
            tab_statistics.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.tabStatisticsClicked();
                }

            });
        }
        if (view_tabComparator!= null) {
            view_tabComparator.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.tabComparatorClicked();
                }

            });
        }
        if (view_backButton!= null) {
            view_backButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.backButtonClicked();
                }

            });
        }
        // Runs after every field and listener is set, so init() can rely on the bound views.
        init();
    }

    private void injectExtras_() {
        // Called from init_ and again from setIntent; only keys that are present overwrite fields,
        // so a new Intent lacking a key keeps the earlier value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_RACE_EXTRA)) {
                this.id_race = ((String) extras_.getString(ID_RACE_EXTRA));
            }
            if (extras_.containsKey(EVENT_ID_EXTRA)) {
                this.eventId = ((String) extras_.getString(EVENT_ID_EXTRA));
            }
            if (extras_.containsKey(RACE_GROUP_EXTRA)) {
                this.race_group = ((String) extras_.getString(RACE_GROUP_EXTRA));
            }
            if (extras_.containsKey(HAS_GROUP_EXTRA)) {
                // Read as a Serializable Boolean; a key that is present but maps to null sets
                // hasGroup to null rather than false.
                this.hasGroup = ((Boolean) extras_.getSerializable(HAS_GROUP_EXTRA));
            }
            if (extras_.containsKey(APP_ASSETS_EXTRA)) {
                this.appAssets = ((AppAssets) extras_.getSerializable(APP_ASSETS_EXTRA));
            }
            if (extras_.containsKey(NOTIFICATION_DATA_EXTRA)) {
                this.notificationData = ((NotificationData) extras_.getSerializable(NOTIFICATION_DATA_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the Intent refreshes only the extra-backed fields; views are not rebound and
        // init() is not rerun.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // tabPos is the only value saved here; restoreSavedInstanceState_ reads it back under the
        // same key.
        savedInstanceState.putInt("tabPos", tabPos);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Null on a fresh launch, leaving tabPos at its field default.
        if (savedInstanceState == null) {
            return ;
        }
        // getInt gives 0 if the key is absent.
        this.tabPos = savedInstanceState.getInt("tabPos");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 44234 is routed further; every result has already reached the parent's
        // handler above.
        switch (requestCode) {
            case  44234 :
                onRequestSwitchEvent(resultCode, data);
                break;
        }
    }

    @Override
    protected void showControls() {
        // Hands the parent's implementation to the main-thread executor with no delay so it can be
        // invoked from any thread; the overrides below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.showControls();
            }

        }, 0);
    }

    @Override
    protected void updateSplashImageAndMainColor(final String splashUrl, final String mainColor) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.updateSplashImageAndMainColor(splashUrl, mainColor);
            }

        }, 0);
    }

    @Override
    protected void populateRace(final Race race) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.populateRace(race);
            }

        }, 0);
    }

    @Override
    protected void populateEvent(final RankingData rankingData, final Runnable followUp) {
        // Both arguments are captured by the task and passed to the parent unchanged, followUp
        // included.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.populateEvent(rankingData, followUp);
            }

        }, 0);
    }

    @Override
    protected void hidePodium() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.hidePodium();
            }

        }, 0);
    }

    @Override
    protected void showLoading(final boolean animated) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.showLoading(animated);
            }

        }, 0);
    }

    @Override
    protected void showErrorAndExit() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.showErrorAndExit();
            }

        }, 0);
    }

    @Override
    protected void loadSummary(final int evPos) {
        // Runs the parent's loadSummary off the main thread with an empty id and serial and no
        // delay; the caller returns without waiting.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.loadSummary(evPos);
                } catch (Throwable _t) {
                    // Errors go to the default uncaught-exception handler instead of being lost
                    // inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _t);
                }
            }

        });
    }

    /**
     * Builds the Intent that launches MainActivity_; each setter stores one extra under the key
     * that injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; non-null means startForResult launches through the
         * fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, because getActivity() returns null otherwise and the
            // builder would have no context.
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Fragment first, then an Activity context with the last options; a plain Context
            // can't receive results, so it falls back to startActivity and requestCode is dropped.
            if (fragmentSupport_!= null) {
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

        public MainActivity_.IntentBuilder_ id_race(String idRace) {
            return ((MainActivity_.IntentBuilder_) super.extra(ID_RACE_EXTRA, idRace));
        }

        public MainActivity_.IntentBuilder_ eventId(String eventId) {
            return ((MainActivity_.IntentBuilder_) super.extra(EVENT_ID_EXTRA, eventId));
        }

        public MainActivity_.IntentBuilder_ race_group(String raceGroup) {
            return ((MainActivity_.IntentBuilder_) super.extra(RACE_GROUP_EXTRA, raceGroup));
        }

        /**
         * Stored as a Serializable, matching the getSerializable read in injectExtras_.
         */
        public MainActivity_.IntentBuilder_ hasGroup(Boolean hasGroup) {
            return ((MainActivity_.IntentBuilder_) super.extra(HAS_GROUP_EXTRA, hasGroup));
        }

        public MainActivity_.IntentBuilder_ appAssets(AppAssets appAssets) {
            return ((MainActivity_.IntentBuilder_) super.extra(APP_ASSETS_EXTRA, appAssets));
        }

        public MainActivity_.IntentBuilder_ notificationData(NotificationData notificationData) {
            return ((MainActivity_.IntentBuilder_) super.extra(NOTIFICATION_DATA_EXTRA, notificationData));
        }

    }

}
