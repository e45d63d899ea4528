/*
 * Extends RankingFragment so that it reads its arguments into fields, inflates the ranking layout,
 * binds its view fields and click handlers, and moves some base methods onto the main thread or a
 * background thread. onCreate registers the fragment on its own view-change notifier and copies
 * the arguments in. onViewCreated then fires that notifier, which runs onViewChanged to bind the
 * views and then call init, initAppBar and loadRaceData. onDestroyView drops every view reference
 * so that a later view can be bound afresh. Instances come from builder(), which stores arguments
 * under the same keys that onCreate reads back.
 */
package com.allefen.view_rankings.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.widget.PodiumStep;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RankingFragment_
        extends RankingFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Argument keys. FragmentBuilder_ writes these constants and injectFragmentArguments_ reads
     * them, so a value set through the builder lands in the field of the same name.
     */
    public static final String ID_RACE_ARG = "id_race";
    public static final String EVENT_POS_ARG = "eventPos";
    public static final String CATEGORY_POS_ARG = "categoryPos";
    public static final String FIRST_ANIMATION_ARG = "firstAnimation";

    /**
     * Root view returned by onCreateView. It is null before the view exists and after
     * onDestroyView, and internalFindViewById returns null in both of those windows.
     */
    private View contentView_;

    /**
     * Notifier owned by this fragment. onCreate makes it the current notifier so the listener
     * registration lands here, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * BeanHolder storage keyed by class. It holds one value per class, and a second putBean with
     * the same key replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current around init_ and super.onCreate so that
        // listeners registered during creation attach to it. The previous notifier is restored
        // afterward, leaving other components' notifiers as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are copied before super.onCreate, so the base class already sees id_race,
        // eventPos, categoryPos and firstAnimation set when its own onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups search only this fragment's root view. Before onCreateView, or after
        // onDestroyView, every id resolves to null.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may build its own view, and the ranking layout is inflated only when it
        // returns null. attachToRoot is false because the fragment machinery adds the returned
        // view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vr_fragment_ranking, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // References are cleared after super, so the base teardown can still use them. Nulling
        // them lets the old view tree be collected while the fragment instance lives on, for
        // example on the back stack; onViewChanged rebinds them for the next view.
        super.onDestroyView();
        contentView_ = null;
        podiumStep1 = null;
        podiumStep2 = null;
        podiumStep3 = null;
        athletes_list = null;
        coordinatorLayout = null;
        app_bar = null;
        toolbar_hider = null;
        viewPodiumPlaceHolder = null;
        list_empty = null;
        frameLayoutPodiumContainer = null;
        frameLayoutPodiumParent = null;
        progressBar = null;
        bannerView = null;
        toolbar = null;
        textViewEvent = null;
        textViewSpinnerCategory = null;
        textViewSearch = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this fragment on whichever notifier is current, which onCreate has set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs first. The notifier then calls onViewChanged, so field binding, click wiring
        // and the init calls happen once per created view, after that view exists.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null for a class that was never stored. The cast is unchecked, so a value of
        // another type fails where the caller uses it.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up in the new view. An id absent from the layout leaves its field
        // null instead of failing here.
        podiumStep1 = (PodiumStep) hasViews.internalFindViewById(R.id.podiumStep1);
        podiumStep2 = (PodiumStep) hasViews.internalFindViewById(R.id.podiumStep2);
        podiumStep3 = (PodiumStep) hasViews.internalFindViewById(R.id.podiumStep3);
        athletes_list = (RecyclerView) hasViews.internalFindViewById(R.id.athletes_list);
        coordinatorLayout = (CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinatorLayout);
        app_bar = (AppBarLayout) hasViews.internalFindViewById(R.id.app_bar);
        toolbar_hider = hasViews.internalFindViewById(R.id.toolbar_hider);
        viewPodiumPlaceHolder = hasViews.internalFindViewById(R.id.viewPodiumPlaceHolder);
        list_empty = (LinearLayout) hasViews.internalFindViewById(R.id.list_empty);
        frameLayoutPodiumContainer = (FrameLayout) hasViews.internalFindViewById(R.id.frameLayoutPodiumContainer);
        frameLayoutPodiumParent = (FrameLayout) hasViews.internalFindViewById(R.id.frameLayoutPodiumParent);
        progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progressBar);
        bannerView = (BannerView) hasViews.internalFindViewById(R.id.bannerView);
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        textViewEvent = (TextView) hasViews.internalFindViewById(R.id.textViewEvent);
        textViewSpinnerCategory = (TextView) hasViews.internalFindViewById(R.id.textViewSpinnerCategory);
        textViewSearch = (TextView) hasViews.internalFindViewById(R.id.textViewSearch);
        {
            // Listeners go only on views that were found. Each one calls the matching base handler
            // with no argument, so the clicked view is not passed on.
            View view = hasViews.internalFindViewById(R.id.podiumStep1);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RankingFragment_.this.podiumStep1Clicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.podiumStep2);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RankingFragment_.this.podiumStep2Clicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.podiumStep3);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RankingFragment_.this.podiumStep3Clicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.textViewEvent);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RankingFragment_.this.textViewEventClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.textViewSpinnerCategory);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RankingFragment_.this.textViewSpinnerCategoryClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.textViewSearch);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RankingFragment_.this.textViewSearchClicked();
                    }
                });
            }
        }
        // These run after every field and listener is set, in this order: init, then initAppBar,
        // then loadRaceData, so each sees all views already bound.
        init();
        initAppBar();
        loadRaceData();
    }

    private void injectFragmentArguments_() {
        // Only keys present in the bundle overwrite their fields, and a null bundle changes
        // nothing. For example, a bundle holding only eventPos=2 sets eventPos and leaves id_race,
        // categoryPos and firstAnimation at the base values.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(ID_RACE_ARG)) {
                id_race = args.getString(ID_RACE_ARG);
            }
            if (args.containsKey(EVENT_POS_ARG)) {
                eventPos = args.getInt(EVENT_POS_ARG);
            }
            if (args.containsKey(CATEGORY_POS_ARG)) {
                categoryPos = args.getInt(CATEGORY_POS_ARG);
            }
            if (args.containsKey(FIRST_ANIMATION_ARG)) {
                firstAnimation = args.getBoolean(FIRST_ANIMATION_ARG);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first. Request code 2678 is then also routed to
        // onRequestActionBinding with the result code and intent; other codes get nothing further.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2678 :
                    onRequestActionBinding(resultCode,data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initSelectors() {
        // initSelectors, hideProgressBar, showProgressBar, showError and populate are each queued
        // on the main thread with zero delay. Callers on any thread can invoke them and return
        // without waiting for the base method to run.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RankingFragment_.super.initSelectors();
            }
        }, 0);
    }

    @Override
    protected void hideProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RankingFragment_.super.hideProgressBar();
            }
        }, 0);
    }

    @Override
    protected void showProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RankingFragment_.super.showProgressBar();
            }
        }, 0);
    }

    @Override
    protected void showError(final int idRes) {
        // idRes is captured by the queued runnable and handed to the base showError when the task
        // runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RankingFragment_.super.showError(idRes);
            }
        }, 0);
    }

    @Override
    protected void populate(final boolean summary) {
        // The summary flag is captured at call time, so each call queues its own run of the base
        // populate.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RankingFragment_.super.populate(summary);
            }
        }, 0);
    }

    @Override
    protected void loadSummaryData() {
        // loadSummaryData and loadRankingData run the base method on a background thread and
        // return at once. Any Throwable is passed to the default uncaught-exception handler, so it
        // is reported rather than lost inside the executor task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    RankingFragment_.super.loadSummaryData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void loadRankingData() {
        // Same background hand-off and error reporting as loadSummaryData, applied to the base
        // loadRankingData.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    RankingFragment_.super.loadRankingData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Collects arguments in the builder's bundle. Each setter returns the builder so calls can be
     * chained.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, RankingFragment> {

        @Override
        public RankingFragment build() {
            // build always creates the subclass, so argument injection, view binding and thread
            // hand-offs apply. For example, builder().id_race(r).eventPos(1).build() yields a
            // fragment whose onCreate sets id_race to r and eventPos to 1, while categoryPos and
            // firstAnimation keep their defaults.
            RankingFragment_ fragment_ = new RankingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ id_race(String id_race) {
            args.putString(ID_RACE_ARG, id_race);
            return this;
        }

        public FragmentBuilder_ eventPos(int eventPos) {
            args.putInt(EVENT_POS_ARG, eventPos);
            return this;
        }

        public FragmentBuilder_ categoryPos(int categoryPos) {
            args.putInt(CATEGORY_POS_ARG, categoryPos);
            return this;
        }

        public FragmentBuilder_ firstAnimation(boolean firstAnimation) {
            args.putBoolean(FIRST_ANIMATION_ARG, firstAnimation);
            return this;
        }
    }
}
