/*
 * Subclass of FragmentTrackingT2 that binds it to the vv_fragment_tracking_t2 layout and its
 * views. onCreate installs this instance's OnViewChangedNotifier and registers the fragment as its
 * listener. onCreateView inflates the layout unless the superclass already returned a view, and
 * onViewCreated fires the notifier so onViewChanged runs. onViewChanged looks up each bound widget
 * by id through internalFindViewById, which searches contentView_, then wires six click listeners
 * to the superclass's handler methods and calls init(). onDestroyView clears contentView_ and
 * every bound field, and builder() creates instances with an arguments bundle attached.
 */
package com.allefen.view_virtual.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.widget.AnimatedButton;
import com.allefen.view_virtual.view.widget.CameraButton;
import com.allefen.view_virtual.view.widget.GPSSignalLite;
import com.allefen.view_virtual.view.widget.NavigationMap;
import com.allefen.view_virtual.view.widget.StopButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentTrackingT2_
    extends FragmentTrackingT2
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Root view returned by onCreateView; it is null before creation and after onDestroyView, so
     * internalFindViewById returns null for every id during those periods.
     */
    private View contentView_;
    /**
     * Per-instance notifier: onCreate makes it the active one while init_ registers this fragment,
     * and onViewCreated later fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Storage for BeanHolder lookups keyed by class; it holds at most one bean per class, and a
     * second putBean for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps in this fragment's notifier and returns the one that was active,
        // so the registration in init_ lands on onViewChangedNotifier_; the earlier notifier is
        // put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ has to run while the swap is in effect; called after the restore, it would
        // register the listener with whichever notifier was active before.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root view there is no tree to search, so every lookup yields null instead of
        // throwing.
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast: a view of the wrong type only shows up as a ClassCastException at the
        // caller's cast, for example in onViewChanged.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // A view supplied by the superclass takes precedence, and the layout is inflated only when
        // it returns null; attachToRoot is false because the fragment framework adds the returned
        // view to the container itself.
        contentView_ = super.onCreateView(inflater, viewGroup, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vv_fragment_tracking_t2, viewGroup, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each field bound in onViewChanged is cleared here and bound again only on the next
        // onViewCreated, so superclass code that runs in between must tolerate null widgets.
        contentView_ = null;
        title3 = null;
        textViewDistance = null;
        textViewAllSet = null;
        textViewRaceTime = null;
        textViewCurrentDistance = null;
        textViewCurrentPace = null;
        textViewDirectionsInfo = null;
        textViewStopButtonInfo = null;
        navigateMap = null;
        soundButton = null;
        directionsButton = null;
        buttonGo = null;
        gpsIcon = null;
        camera = null;
        toolbarLayout = null;
        statisticsLayout = null;
        stopButton = null;
        textViewWarningGPS = null;
        textViewWarningOutOfMap = null;
        shadeView = null;
        textViewRaceTimeTitle = null;
        textViewCurrentDistanceTitle = null;
        textViewCurrentPaceTitle = null;
        raceProgressBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registration goes to the notifier active at this moment, which onCreate has set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, when contentView_ from onCreateView is already
        // searchable, and triggers onViewChanged with this fragment as the HasViews source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        // build() creates this subclass rather than the bare FragmentTrackingT2, so the view
        // binding and click wiring above take effect.
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked"
    })
    public<T >T getBean(Class<T> clazz) {
        // Returns null when no bean has been put for clazz.
        return ((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title3 = ((TextView) hasViews.internalFindViewById(R.id.title3));
        textViewDistance = ((TextView) hasViews.internalFindViewById(R.id.textViewDistance));
        textViewAllSet = ((TextView) hasViews.internalFindViewById(R.id.textViewAllSet));
        textViewRaceTime = ((TextView) hasViews.internalFindViewById(R.id.textViewRaceTime));
        textViewCurrentDistance = ((TextView) hasViews.internalFindViewById(R.id.textViewCurrentDistance));
        textViewCurrentPace = ((TextView) hasViews.internalFindViewById(R.id.textViewCurrentPace));
        textViewDirectionsInfo = ((TextView) hasViews.internalFindViewById(R.id.textViewDirectionsInfo));
        textViewStopButtonInfo = ((TextView) hasViews.internalFindViewById(R.id.textViewStopButtonInfo));
        navigateMap = ((NavigationMap) hasViews.internalFindViewById(R.id.navigateMap));
        soundButton = ((ImageView) hasViews.internalFindViewById(R.id.soundButton));
        directionsButton = ((ImageView) hasViews.internalFindViewById(R.id.directionsButton));
        buttonGo = ((AnimatedButton) hasViews.internalFindViewById(R.id.buttonGo));
        gpsIcon = ((GPSSignalLite) hasViews.internalFindViewById(R.id.gpsIcon));
        camera = ((CameraButton) hasViews.internalFindViewById(R.id.camera));
        toolbarLayout = hasViews.internalFindViewById(R.id.toolbarLayout);
        statisticsLayout = hasViews.internalFindViewById(R.id.statisticsLayout);
        stopButton = ((StopButton) hasViews.internalFindViewById(R.id.stopButton));
        textViewWarningGPS = ((TextView) hasViews.internalFindViewById(R.id.textViewWarningGPS));
        textViewWarningOutOfMap = ((TextView) hasViews.internalFindViewById(R.id.textViewWarningOutOfMap));
        shadeView = hasViews.internalFindViewById(R.id.shadeView);
        textViewRaceTimeTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewRaceTimeTitle));
        textViewCurrentDistanceTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewCurrentDistanceTitle));
        textViewCurrentPaceTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewCurrentPaceTitle));
        raceProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.raceProgressBar));
        // The close view is looked up only to attach its click listener and is not kept in a
        // field.
        View view_close = hasViews.internalFindViewById(R.id.close);
        // Each listener is attached only when its view exists in the layout, so a missing id
        // leaves that handler unreachable instead of throwing.
        if (camera!= (null)) {
            camera.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentTrackingT2_.this.cameraClicked();
                }

            }
            );
        }
        if (directionsButton!= (null)) {
            directionsButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentTrackingT2_.this.directionsButtonClicked();
                }

            }
            );
        }
        if (view_close!= (null)) {
            view_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentTrackingT2_.this.closeClicked();
                }

            }
            );
        }
        if (soundButton!= (null)) {
            soundButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentTrackingT2_.this.soundButtonClicked();
                }

            }
            );
        }
        if (buttonGo!= (null)) {
            buttonGo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentTrackingT2_.this.buttonGoClicked();
                }

            }
            );
        }
        if (stopButton!= (null)) {
            stopButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentTrackingT2_.this.stopButtonClicked();
                }

            }
            );
        }
        // init() runs last, after every field and listener is in place.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentTrackingT2>
    {


        @Override
        public FragmentTrackingT2 build() {
            FragmentTrackingT2_ fragment_ = new FragmentTrackingT2_();
            // args is the bundle collected by the FragmentBuilder base class through its argument
            // setters.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
