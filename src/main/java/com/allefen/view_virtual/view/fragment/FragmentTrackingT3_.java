/*
 * Subclass of FragmentTrackingT3 that binds it to the vv_fragment_tracking_t3 layout. onCreate
 * registers it with its own OnViewChangedNotifier, onCreateView inflates the layout unless the
 * superclass returned one, and onViewCreated fires the notifier. onViewChanged then fills the
 * widget fields, attaches the stop listener and calls init(). It also carries last_start_time
 * across instance-state saves so the elapsed clock survives recreation, and onDestroyView clears
 * the root and every bound field.
 */
package com.allefen.view_virtual.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allefen.view_virtual.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentTrackingT3_
    extends FragmentTrackingT3
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Null outside the span from onCreateView to onDestroyView, so internalFindViewById returns
     * null there.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_ register with onViewChangedNotifier_; the earlier notifier is put
        // back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, viewGroup, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vv_fragment_tracking_t3, viewGroup, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        title2 = null;
        gpsIcon = null;
        textViewTime = null;
        textViewDistance = null;
        textViewPace = null;
        layoutWarning = null;
        raceProgressBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Restores last_start_time during onCreate, well before onViewChanged or any populateTime
        // call can read it.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked"
    })
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title2 = ((TextView) hasViews.internalFindViewById(R.id.title2));
        gpsIcon = hasViews.internalFindViewById(R.id.gpsIcon);
        textViewTime = ((TextView) hasViews.internalFindViewById(R.id.textViewTime));
        textViewDistance = ((TextView) hasViews.internalFindViewById(R.id.textViewDistance));
        textViewPace = ((TextView) hasViews.internalFindViewById(R.id.textViewPace));
        layoutWarning = hasViews.internalFindViewById(R.id.layoutWarning);
        raceProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.raceProgressBar));
        // The stop button is kept only as a local for attaching its listener.
        View view_stopButton = hasViews.internalFindViewById(R.id.stopButton);
        if (view_stopButton!= (null)) {
            view_stopButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentTrackingT3_.this.stopButtonClicked();
                }

            }
            );
        }
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Saved under the same key that restoreSavedInstanceState_ reads; renaming only one side
        // makes the clock restart from zero after recreation.
        bundle_.putLong("last_start_time", last_start_time);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // A missing key yields 0, which populateTime shows as zero elapsed time.
        last_start_time = savedInstanceState.getLong("last_start_time");
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentTrackingT3>
    {


        @Override
        public FragmentTrackingT3 build() {
            FragmentTrackingT3_ fragment_ = new FragmentTrackingT3_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
