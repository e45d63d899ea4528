/*
 * Binds the detail screen's views and clicks, and runs two methods on the UI thread. onCreate
 * registers this object with its own view-changed notifier. onCreateView supplies the layout, and
 * onViewCreated fires the notifier, which calls onViewChanged. onViewChanged looks up every view
 * by id, attaches the three click handlers and finally calls init. onDestroyView drops all view
 * references. failAndExit and populateEvent are posted through UiThreadExecutor, so they can be
 * called from callbacks on any thread.
 */
package com.allefen.view_virtual.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allefen.view_virtual.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentEventDetail_ extends FragmentEventDetail
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @SuppressWarnings("unchecked")
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that init_ registers with it, then restores the
        // previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups then yield null
        // views.
        View view = contentView_;
        if (view == null) {
            return null;
        } else {
            return ((T) view.findViewById(id));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it supplies one; otherwise the detail layout is inflated
        // without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vv_fragment_event_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the old view hierarchy. loadEvent's null checks on viewContent and progressBar
        // cover this state.
        contentView_ = null;
        textViewNoMap = null;
        viewDepartureSeparator = null;
        viewContent = null;
        progressBar = null;
        resultTrackMap = null;
        bannerView = null;
        buttonNext = null;
        buttonGoToDeparture = null;
        eventInfo = null;
        close = null;
        topToolbar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the parent's handling, now that contentView_ is set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class never stored with putBean.
        return ((T) beans_.get(beanClass));
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null for ids missing from the layout.
        textViewNoMap = hasViews.internalFindViewById(R.id.textViewNoMap);
        viewDepartureSeparator = hasViews.internalFindViewById(R.id.viewDepartureSeparator);
        viewContent = hasViews.internalFindViewById(R.id.viewContent);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        resultTrackMap = hasViews.internalFindViewById(R.id.resultTrackMap);
        bannerView = hasViews.internalFindViewById(R.id.bannerView);
        buttonNext = hasViews.internalFindViewById(R.id.buttonNext);
        buttonGoToDeparture = hasViews.internalFindViewById(R.id.buttonGoToDeparture);
        eventInfo = hasViews.internalFindViewById(R.id.eventInfo);
        close = hasViews.internalFindViewById(R.id.close);
        topToolbar = hasViews.internalFindViewById(R.id.topToolbar);
        {
            View view = hasViews.internalFindViewById(R.id.close);
            // Each click listener is attached only when its view exists.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentEventDetail_.this.closeClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.buttonGoToDeparture);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentEventDetail_.this.buttonGoToDepartureClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.buttonNext);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentEventDetail_.this.buttonNextClicked();
                    }

                }
                );
            }
        }
        // Called last, after all view fields are assigned, because init uses eventInfo and may run
        // a queued runnable.
        init();
    }

    @Override
    protected void failAndExit() {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                FragmentEventDetail_ .super.failAndExit();
            }

        };
        // Runs the parent's toast and back navigation on the UI thread with no delay.
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    protected void populateEvent(final com.allefen.core_proxy.model.race.CVEvent cvEvent, final boolean failIfRaceStarted) {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                FragmentEventDetail_ .super.populateEvent(cvEvent, failIfRaceStarted);
            }

        };
        // The detached and removing check in the parent is evaluated when the posted task runs,
        // not when it is posted.
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentEventDetail>
    {


        @Override
        public FragmentEventDetail build() {
            // Returns this binding subclass, carrying the builder's argument bundle.
            FragmentEventDetail_ fragment_ = new FragmentEventDetail_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
