/*
 * Extends StatisticsFragment so that it reads its event and raceSlug arguments, inflates the
 * statistics layout, binds the nine view fields and three click targets, and runs
 * getAvailableSummary off the calling thread. onCreate registers this fragment on its own
 * view-change notifier and loads the arguments. onViewCreated fires the notifier, whose
 * onViewChanged binds the views and wires the clicks before calling init. onDestroyView clears the
 * view fields so a later view can be bound afresh, and builder() creates instances with arguments
 * stored under the same keys read back here.
 */
package com.allefen.view_rankings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.view_rankings.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("ALL")
public final class StatisticsFragment_
    extends StatisticsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys written by FragmentBuilder_ and read by injectFragmentArguments_. They are the same
     * strings the base class uses as intent extra names.
     */
    public final static String EVENT_ARG = "event";
    public final static String RACE_SLUG_ARG = "raceSlug";

    /**
     * Root view. It is null before onCreateView and after onDestroyView, and lookups return null
     * in both of those windows.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * BeanHolder storage holding one value per class key. getBean returns null for a class that
     * was never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this fragment's notifier current while init_ runs routes the listener
        // registration to it. The previous notifier is restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are loaded before super.onCreate, so event and raceSlug are already set when
        // any base lifecycle code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int viewId) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(viewId)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // vr_fragment_statistics is inflated only when the base returns no view, and it is not
        // attached to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vr_fragment_statistics, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the view fields after the base teardown releases the old view tree.
        // onViewChanged rebinds them for the next view.
        super.onDestroyView();
        contentView_ = null;
        imageViewParticipants = null;
        imageViewAverages = null;
        imageViewIntervals = null;
        frameLayoutParticipants = null;
        frameLayoutAverages = null;
        frameLayoutIntervals = null;
        viewShadowParticipants = null;
        viewShadowAverages = null;
        viewShadowIntervals = null;
    }

    @SuppressWarnings("unchecked")
	public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Fires onViewChanged once the view exists, which binds the fields and then runs init.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null. The base setViewVisibility needs
        // the section and shadow views to be present.
        imageViewParticipants = ((ImageView) hasViews.internalFindViewById(R.id.imageViewParticipants));
        imageViewAverages = ((ImageView) hasViews.internalFindViewById(R.id.imageViewAverages));
        imageViewIntervals = ((ImageView) hasViews.internalFindViewById(R.id.imageViewIntervals));
        frameLayoutParticipants = ((FrameLayout) hasViews.internalFindViewById(R.id.frameLayoutParticipants));
        frameLayoutAverages = ((FrameLayout) hasViews.internalFindViewById(R.id.frameLayoutAverages));
        frameLayoutIntervals = ((FrameLayout) hasViews.internalFindViewById(R.id.frameLayoutIntervals));
        viewShadowParticipants = hasViews.internalFindViewById(R.id.viewShadowParticipants);
        viewShadowAverages = hasViews.internalFindViewById(R.id.viewShadowAverages);
        viewShadowIntervals = hasViews.internalFindViewById(R.id.viewShadowIntervals);
        {
            // Clicks are taken on the viewParticipants, viewAverages and viewIntervals views, not
            // on the image fields bound above. Each forwards to the matching base handler, and a
            // view absent from the layout gets no listener.
            View view = hasViews.internalFindViewById(R.id.viewParticipants);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        StatisticsFragment_.this.viewParticipantsClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.viewAverages);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        StatisticsFragment_.this.viewAveragesClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.viewIntervals);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        StatisticsFragment_.this.viewIntervalsClicked();
                    }
                });
            }
        }
        // init runs last, so its service calls and visibility changes act on views that are
        // already bound.
        init();
    }

    private void injectFragmentArguments_() {
        // Only keys present overwrite the fields. A null bundle, or a missing key, leaves event or
        // raceSlug as it was.
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(EVENT_ARG)) {
                event = args.getString(EVENT_ARG);
            }
            if (args.containsKey(RACE_SLUG_ARG)) {
                raceSlug = args.getString(RACE_SLUG_ARG);
            }
        }
    }

    @Override
    protected void getAvailableSummary(final String[] types, final DefaultCallback<Boolean[]> callback) {
        // Runs the base method on a background thread and returns at once, so init does not wait
        // on the ranking request. Any Throwable is passed to the default uncaught-exception
        // handler instead of being dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    StatisticsFragment_.super.getAvailableSummary(types, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, StatisticsFragment>
    {


        @Override
        public StatisticsFragment build() {
            // build always creates the subclass, so argument, view and thread handling apply. For
            // example, builder().event(e).build() sets event to e and leaves raceSlug unset.
            StatisticsFragment_ fragment_ = new StatisticsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter stores its value in the bundle and returns the builder, so calls can be
         * chained before build.
         */
        public FragmentBuilder_ event(String event) {
            args.putString(EVENT_ARG, event);
            return this;
        }

        public FragmentBuilder_ raceSlug(String raceSlug) {
            args.putString(RACE_SLUG_ARG, raceSlug);
            return this;
        }

    }

}
