/*
 * Subclass of ComparatorFragment that fills the parent's argument and view fields, attaches click
 * handlers, and moves some parent methods onto the main thread or a background thread. In onCreate
 * it registers itself with its own OnViewChangedNotifier and copies the arguments bundle into
 * fields, all before the parent's onCreate runs. After onViewCreated, the notifier calls
 * onViewChanged, which looks up the views, sets the listeners and then calls the parent's init().
 * Display methods are handed to UiThreadExecutor, and sortDataAndShow goes to BackgroundExecutor.
 * FragmentBuilder_ writes event, raceSlug and categoryPos into the same bundle keys that
 * injectFragmentArguments_ reads back.
 */
package com.allefen.view_rankings.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.view_rankings.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ComparatorFragment_
    extends ComparatorFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Bundle keys shared by FragmentBuilder_ (writer) and injectFragmentArguments_ (reader);
     * renaming one side alone leaves the matching field unset.
     */
    public final static String EVENT_ARG = "event";
    public final static String RACE_SLUG_ARG = "raceSlug";
    public final static String CATEGORY_POS_ARG = "categoryPos";
    /**
     * Root view, null before onCreateView and after onDestroyView; internalFindViewById returns
     * null whenever it is null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance bean map keyed by class: putBean replaces any earlier bean of the same class,
     * and getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so the registration inside init_ attaches this
        // listener to it; the previous notifier is restored once onCreate finishes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so event, raceSlug and categoryPos already hold their
        // argument values when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent takes precedence; only a null result falls back to inflating
        // vr_fragment_comparator, not attached, since the caller attaches the returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vr_fragment_comparator, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so every view reference is dropped here;
        // onViewChanged assigns fresh ones when the next view is created.
        contentView_ = null;
        textViewSelection = null;
        progressBar = null;
        splitTabs = null;
        list_empty = null;
        recyclerview = null;
        textViewEvent = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on the listener registered in init_, and only after the parent's
        // onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ComparatorFragment_.FragmentBuilder_ builder() {
        return new ComparatorFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup returns null if the id is absent from the layout, so each listener below is
        // attached only to a non-null view.
        textViewSelection = ((TextView) hasViews.internalFindViewById(R.id.textViewSelection));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        splitTabs = ((TabLayout) hasViews.internalFindViewById(R.id.split_tabs));
        list_empty = hasViews.internalFindViewById(R.id.list_empty);
        recyclerview = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        textViewEvent = ((TextView) hasViews.internalFindViewById(R.id.textViewEvent));
        View view_add_athlete = hasViews.internalFindViewById(R.id.add_athlete);
        if (view_add_athlete!= null) {
            view_add_athlete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addAthleteClicked();
                }
            }
            );
        }
        if (textViewEvent!= null) {
            textViewEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textViewEventClicked();
                }
            }
            );
        }
        if (textViewSelection!= null) {
            textViewSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textViewSelectionClicked();
                }
            }
            );
        }
        // Called last, so the parent's init sees every view field assigned and every click
        // listener in place.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Absent keys leave the fields untouched; for example, with no categoryPos key,
        // categoryPos keeps its existing value.
        if (args_!= null) {
            if (args_.containsKey(EVENT_ARG)) {
                event = args_.getString(EVENT_ARG);
            }
            if (args_.containsKey(RACE_SLUG_ARG)) {
                raceSlug = args_.getString(RACE_SLUG_ARG);
            }
            if (args_.containsKey(CATEGORY_POS_ARG)) {
                categoryPos = args_.getInt(CATEGORY_POS_ARG);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the parent handles the result, request code 2464 is routed to
        // onRequestActionBindingDetail and every other code is ignored.
        switch (requestCode) {
            case 2464 :
                onRequestActionBindingDetail(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setEventName(final String name) {
        // Hands the parent's method to UiThreadExecutor with empty id and zero delay, so the view
        // update runs on the main thread whatever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComparatorFragment_.super.setEventName(name);
            }
        }
        , 0);
    }

    @Override
    protected void populateSplits() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComparatorFragment_.super.populateSplits();
            }
        }
        , 0);
    }

    @Override
    protected void showError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComparatorFragment_.super.showError();
            }
        }
        , 0);
    }

    @Override
    protected void populateCategory() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComparatorFragment_.super.populateCategory();
            }
        }
        , 0);
    }

    @Override
    protected void showDataSorted(final List<Athlete> athletes) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComparatorFragment_.super.showDataSorted(athletes);
            }
        }
        , 0);
    }

    @Override
    protected void removeAthleteAux(final int position) {
        // The position is captured at call time; the parent's removal runs later on the main
        // thread with that same index.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComparatorFragment_.super.removeAthleteAux(position);
            }
        }
        , 0);
    }

    @Override
    protected void setProgressBarVisibility(final boolean visibilty) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComparatorFragment_.super.setProgressBarVisibility(visibilty);
            }
        }
        , 0);
    }

    @Override
    protected void sortDataAndShow() {
        // Runs the parent's sortDataAndShow on BackgroundExecutor (empty id, zero delay, empty
        // serial), so it does not block the caller; any Throwable is forwarded to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ComparatorFragment_.super.sortDataAndShow();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder: each setter stores one value in args and returns this, for example
     * builder().raceSlug(s).categoryPos(3).build().
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ComparatorFragment_.FragmentBuilder_, ComparatorFragment>
    {


        @Override
        public ComparatorFragment build() {
            // Creates this subclass rather than the parent so the wiring above applies, and
            // attaches the bundle before returning so onCreate can read it.
            ComparatorFragment_ fragment_ = new ComparatorFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ComparatorFragment_.FragmentBuilder_ event(String event) {
            args.putString(EVENT_ARG, event);
            return this;
        }

        public ComparatorFragment_.FragmentBuilder_ raceSlug(String raceSlug) {
            args.putString(RACE_SLUG_ARG, raceSlug);
            return this;
        }

        public ComparatorFragment_.FragmentBuilder_ categoryPos(int categoryPos) {
            args.putInt(CATEGORY_POS_ARG, categoryPos);
            return this;
        }

    }

}
