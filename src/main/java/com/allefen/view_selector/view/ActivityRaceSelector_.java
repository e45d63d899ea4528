/*
 * Adds view binding, intent-extra injection, saved-state handling, main-thread dispatch and a
 * launch builder on top of ActivityRaceSelector. During onCreate it registers itself with its own
 * view-change notifier, copies extras and then any saved state into the parent's fields, and sets
 * the race-selector layout. Setting the layout fires onViewChanged, which binds the view fields,
 * wires the close button and calls init and initSearchText. Several parent methods are overridden
 * so their bodies are queued onto the main thread instead of running on the caller's thread.
 * IntentBuilder_ builds the start intent under the same extra keys that injectExtras_ reads back.
 */
package com.allefen.view_selector.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.view_selector.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityRaceSelector_ extends ActivityRaceSelector
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap();
    public final static String DEFAULT_RACE_EXTRA = "default_race";
    public final static String LAST_RACE_LOADED_EXTRA = "lastRaceLoaded";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one and returns the old one,
        // so the registerOnViewChangedListener call in init_ lands on onViewChangedNotifier_
        // rather than on another component's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so default_race, lastRaceLoaded and skipCheck already hold
        // their extra or restored values when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the previous notifier so later registrations elsewhere are not sent to this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged, which calls onViewChanged to bind views
        // and run init.
        setContentView(R.layout.vs_activity_race_selector);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Every setContentView variant notifies after the content is set, so the views are looked up
     * again and init runs again whenever the content is replaced.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static ActivityRaceSelector_.IntentBuilder_ intent(Context context) {
        return new ActivityRaceSelector_.IntentBuilder_(context);
    }

    public static ActivityRaceSelector_.IntentBuilder_ intent(Fragment fragmentSupport) {
        return new ActivityRaceSelector_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public<T> T getBean(Class<T> clazz) {
        // Unchecked cast; a class with no stored bean yields null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is absent from the current content view.
        frameLayout = hasViews.internalFindViewById(R.id.frameLayout);
        splash = hasViews.internalFindViewById(R.id.splash);
        racesList = hasViews.internalFindViewById(R.id.races_list);
        search_text = hasViews.internalFindViewById(R.id.search_text);
        list_empty = hasViews.internalFindViewById(R.id.list_empty);
        close = hasViews.internalFindViewById(R.id.close);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        app_layout = hasViews.internalFindViewById(R.id.app_layout);
        title = hasViews.internalFindViewById(R.id.title);
        coordinatorLayout = hasViews.internalFindViewById(R.id.coordinatorLayout);
        swipeRefreshLayout = hasViews.internalFindViewById(R.id.swipeRefreshLayout);
        {
            // The null check lets a layout without a close view skip the click wiring.
            View view = hasViews.internalFindViewById(R.id.close);
            if (view!= null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {


                    public void onClick(View view) {
                        ActivityRaceSelector_.this.closeClicked();
                    }
                }
                );
            }
        }
        // Runs only after every view field above is assigned, so init and initSearchText can use
        // them.
        init();
        initSearchText();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Keys match DEFAULT_RACE_EXTRA and LAST_RACE_LOADED_EXTRA; an absent key leaves the
            // field's current value untouched.
            if (extras_.containsKey("default_race")) {
                this.default_race = extras_.getString("default_race");
            }
            if (extras_.containsKey("lastRaceLoaded")) {
                this.lastRaceLoaded = extras_.getString("lastRaceLoaded");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so a replacement intent overwrites the injected fields with its own
        // values.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // skipCheck is saved here but is never read from intent extras, only from saved state.
        outState.putString("default_race", default_race);
        outState.putString("lastRaceLoaded", lastRaceLoaded);
        outState.putBoolean("skipCheck", skipCheck);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Null on a fresh start, so only the extras apply; on re-creation the saved values below
        // overwrite whatever injectExtras_ just set.
        if (savedInstanceState == null) {
            return ;
        }
        // A key missing from the bundle gives null for the strings and false for skipCheck.
        default_race = savedInstanceState.getString("default_race");
        lastRaceLoaded = savedInstanceState.getString("lastRaceLoaded");
        skipCheck = savedInstanceState.getBoolean("skipCheck");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 90 and 92 are routed to handlers; any other code gets nothing beyond
        // the parent's handling.
        switch (requestCode) {
            case  90:
                onRequestCodeHome(resultCode, data);
                break;
            case  92:
                onRequestActionBinding(resultCode, data);
                break;
            default:
        }
    }

    @Override
    protected void showError(final int resString, final boolean buttonMarket) {
        // runTask with delay 0 posts the runnable to the main-thread handler, so the parent's body
        // runs later even when this is called on the main thread, and the caller returns before it
        // has run.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityRaceSelector_.super.showError(resString, buttonMarket);
            }
        }
        , 0);
    }

    @Override
    protected void updateSplashImage(final Bitmap bitmap) {
        // The bitmap is captured as a final so the queued runnable passes the same instance to the
        // parent.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityRaceSelector_.super.updateSplashImage(bitmap);
            }
        }
        , 0);
    }

    @Override
    protected void postCheckRaceId(final boolean resuming) {
        // resuming is captured as it was at call time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityRaceSelector_.super.postCheckRaceId(resuming);
            }
        }
        , 0);
    }

    @Override
    protected void loadRaceList(final boolean showLoading) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityRaceSelector_.super.loadRaceList(showLoading);
            }
        }
        , 0);
    }

    @Override
    protected void showLoading(final boolean withList) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityRaceSelector_.super.showLoading(withList);
            }
        }
        , 0);
    }

    @Override
    protected void hideLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityRaceSelector_.super.hideLoading();
            }
        }
        , 0);
    }

    @Override
    protected void showSplash() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityRaceSelector_.super.showSplash();
            }
        }
        , 0);
    }

    @Override
    protected void moveToNextActivity(final CVRace raceGroup, final ImageView imageView) {
        // Both arguments are captured for the queued call, so the image view used for the move is
        // the one passed here.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityRaceSelector_.super.moveToNextActivity(raceGroup, imageView);
            }
        }
        , 0);
    }

    /**
     * Builds the launch intent for this activity, from either a Context or a Fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityRaceSelector_.IntentBuilder_> {

        /**
         * Set only by the Fragment constructor, and it decides which launch path startForResult
         * takes.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityRaceSelector_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityRaceSelector_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting through the fragment makes the result come back to the fragment's
            // onActivityResult.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // An Activity context can receive a result and gets lastOptions; any other context
                // falls back to startActivity, where requestCode is dropped and no result is
                // returned.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Uses the same key that injectExtras_ reads, so the value arrives as default_race.
         */
        public ActivityRaceSelector_.IntentBuilder_ default_race(String default_race) {
            return super.extra("default_race", default_race);
        }

        /**
         * Same pairing as default_race, under the lastRaceLoaded key.
         */
        public ActivityRaceSelector_.IntentBuilder_ lastRaceLoaded(String lastRaceLoaded) {
            return super.extra("lastRaceLoaded", lastRaceLoaded);
        }

    }

}
