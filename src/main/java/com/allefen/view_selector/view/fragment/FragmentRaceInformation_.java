/*
 * Binds this fragment's information layout and its views, and queues error and data handling onto
 * the main thread. onCreate registers the fragment with its own notifier. onCreateView inflates
 * vs_fragment_raceinformation when the parent supplies no view. onViewCreated fires the notifier,
 * which binds cardContainer, no_info and the spacer and then calls init. onDestroyView drops every
 * view reference. FragmentBuilder_ creates instances carrying the builder's arguments.
 */
package com.allefen.view_selector.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.view_selector.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentRaceInformation_
    extends FragmentRaceInformation
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so init_ registers on it, then restores the previous
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null both before onCreateView and after onDestroyView, since contentView_ is
        // unset then.
        return ((contentView_ == null) ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps a view from the parent if one is returned; otherwise inflates the layout below.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            contentView_ = inflater.inflate(R.layout.vs_fragment_raceinformation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent runs first so it can still walk cardContainer's cards before the references
        // are cleared.
        super.onDestroyView();
        contentView_ = null;
        cardContainer = null;
        no_info = null;
        raceinformation_spacer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the view exists, so internalFindViewById can find the ids in contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public<T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        cardContainer = hasViews.internalFindViewById(R.id.cardContainer);
        no_info = hasViews.internalFindViewById(R.id.no_info);
        raceinformation_spacer = hasViews.internalFindViewById(R.id.raceinformation_spacer);
        // init runs after the fields are bound.
        init();
    }

    @Override
    protected void showError() {
        // The toast is queued onto the main thread instead of shown on the caller's thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentRaceInformation_.super.showError();
            }
        }
        , 0);
    }

    @Override
    protected void processData(final RaceInfo raceInfo) {
        // Service callbacks reach processData here, and the view work is queued onto the main
        // thread with the response captured as a final.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentRaceInformation_.super.processData(raceInfo);
            }
        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentRaceInformation_.FragmentBuilder_, FragmentRaceInformation> {


        @Override
        public FragmentRaceInformation build() {
            FragmentRaceInformation_ fragment_ = new FragmentRaceInformation_();
            // Hands the arguments collected by the builder to the new fragment before it is
            // returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
