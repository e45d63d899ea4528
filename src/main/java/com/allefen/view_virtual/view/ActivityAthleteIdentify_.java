/*
 * Subclass of ActivityAthleteIdentify that fills its fields from intent extras and saved state,
 * binds its views through AndroidAnnotations runtime classes, and builds the intent that starts
 * it. In onCreate it swaps in its own notifier and registers itself as the listener. It then reads
 * extras and the saved bundle before the parent's onCreate runs, and afterwards puts the previous
 * notifier back. The setContentView call that follows triggers onViewChanged, which looks up
 * views, attaches click handlers and then calls init(). Five protected parent methods are
 * overridden so that their parent versions are handed to UiThreadExecutor.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_proxy.model.race.CVForm;
import com.allefen.view_commons.model.AppAssets;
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

public final class ActivityAthleteIdentify_
    extends ActivityAthleteIdentify
    implements BeanHolder, HasViews, OnViewChangedListener
{
	// Constantes de paso al intent
	public final static String APP_ASSETS_EXTRA = "appAssets";
	/**
	 * The same key strings also appear as literals in onSaveInstanceState,
	 * restoreSavedInstanceState_ and IntentBuilder_, so changing a constant here alone would make
	 * reads and writes use different keys.
	 */
	public final static String APP_ID_EXTRA = "appId";
	public final static String RACE_ID_EXTRA = "raceId";
	public final static String RACE_SLUG_EXTRA = "raceSlug";

    /**
     * Owned by this activity and installed as the static notifier only while init_ and
     * super.onCreate run, so the listener registration in init_ attaches to this instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class: getBean returns null for a class never put, and putBean replaces any earlier
     * bean stored for the same class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced, and that one is restored afterwards;
        // the swap has to happen before init_, because registration goes to whichever notifier is
        // current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the parent's onCreate already sees the injected extras
        // and the restored fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The setContentView override fires onViewChanged, so views are bound and init() runs only
        // once the layout is inflated, after the parent's onCreate.
        setContentView(R.layout.vv_activity_athlete_identify);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a caller that expects the wrong view type gets a
        // ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
    	OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read first and saved state second, so on recreation saved values win: an
        // extra raceId "A" with a saved raceId "B" leaves raceId as "B".
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so each call looks up the views again and runs
        // init() again.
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

    public static ActivityAthleteIdentify_.IntentBuilder_ intent(Context context) {
        return new ActivityAthleteIdentify_.IntentBuilder_(context);
    }

    public static ActivityAthleteIdentify_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityAthleteIdentify_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
	@Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these lookups returns null when the layout lacks that id; the field is then null,
        // and a click listener is attached only when its view was found.
        bannerView = ((BannerView) hasViews.internalFindViewById(R.id.bannerView));
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        incorrectDataWarning = hasViews.internalFindViewById(R.id.incorrectDataWarning);
        fieldsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.fieldsLayout));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        View view_close = hasViews.internalFindViewById(R.id.close);
        View view_buttonJoinIn = hasViews.internalFindViewById(R.id.buttonJoinIn);
        if (view_close!= null) {
            view_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    closeClicked();
                }

            }
            );
        }
        if (view_buttonJoinIn!= null) {
            view_buttonJoinIn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    buttonJoinInClicked();
                }

            }
            );
        }
        if (incorrectDataWarning!= null) {
            incorrectDataWarning.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    incorrectDataWarningClicked();
                }

            }
            );
        }
        // Called last, so init() sees every view field and click listener already set.
        init();
    }

    private void injectExtras_() {
        // With no extras bundle, or with a key absent, the matching field keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(APP_ASSETS_EXTRA)) {
                // Whatever is stored under this key must be an AppAssets, or the cast throws
                // ClassCastException.
                appAssets = ((AppAssets) extras_.getSerializable(APP_ASSETS_EXTRA));
            }
            if (extras_.containsKey(APP_ID_EXTRA)) {
                appId = extras_.getString(APP_ID_EXTRA);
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
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // All four keys are written even when the value is null, so a restore always assigns every
        // field.
        outState.putSerializable("appAssets", appAssets);
        outState.putString("appId", appId);
        outState.putString("raceId", raceId);
        outState.putString("raceSlug", raceSlug);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null bundle means a first launch, and the values from the extras stay in place.
        if (savedInstanceState == null) {
            return;
        }
        appAssets = ((AppAssets) savedInstanceState.getSerializable("appAssets"));
        appId = savedInstanceState.getString("appId");
        raceId = savedInstanceState.getString("raceId");
        raceSlug = savedInstanceState.getString("raceSlug");
    }

    @Override
    protected void initEditTexts(final CVForm cvFormItems) {
        // The parent method is passed to UiThreadExecutor with zero delay, so it runs on the main
        // thread whichever thread calls this override; cvFormItems is final so the Runnable can
        // capture it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityAthleteIdentify_.super.initEditTexts(cvFormItems);
            }

        }
        , 0L);
    }

    @Override
    protected void failAndExit() {
        // Uses the same main-thread hand-off as initEditTexts.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityAthleteIdentify_.super.failAndExit();
            }

        }
        , 0L);
    }

    @Override
    protected void finishOk() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityAthleteIdentify_.super.finishOk();
            }

        }
        , 0L);
    }

    @Override
    protected void showError() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityAthleteIdentify_.super.showError();
            }

        }
        , 0L);
    }

    @Override
    protected void setProgressBar(final boolean show) {
        // The show flag is captured the same way cvFormItems is in initEditTexts.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityAthleteIdentify_.super.setProgressBar(show);
            }

        }
        , 0L);
    }

    /**
     * Fluent builder for an intent that targets ActivityAthleteIdentify_; each extra setter
     * returns the builder so calls can be chained.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityAthleteIdentify_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when present, results are delivered to the
         * fragment instead of the activity.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityAthleteIdentify_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context that the intent is built with.
            super(fragment.getActivity(), ActivityAthleteIdentify_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment launch uses the fragment's own startActivityForResult so its result comes
            // back to that fragment; an Activity context goes through ActivityCompat with
            // lastOptions; any other context uses plain startActivity, and requestCode is then
            // ignored.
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

        public ActivityAthleteIdentify_.IntentBuilder_ appAssets(AppAssets appAssets) {
            // Uses the same key that injectExtras_ reads as APP_ASSETS_EXTRA; the setters below
            // match the other three constants.
            return super.extra("appAssets", appAssets);
        }

        public ActivityAthleteIdentify_.IntentBuilder_ appId(String appId) {
            return super.extra("appId", appId);
        }

        public ActivityAthleteIdentify_.IntentBuilder_ raceId(String raceId) {
            return super.extra("raceId", raceId);
        }

        public ActivityAthleteIdentify_.IntentBuilder_ raceSlug(String raceSlug) {
            return super.extra("raceSlug", raceSlug);
        }

    }

}
