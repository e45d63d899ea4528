/*
 * A subclass that binds the views and click handlers the base fragment declares. During onCreate
 * it registers itself for view-change notices, and onCreateView inflates the layout when the base
 * returns no view. onViewCreated then triggers onViewChanged, which looks up each view by id,
 * attaches Go, close and camera handlers, and finally calls init. onDestroyView clears every view
 * reference so the base class's null checks see an unbound view, and hideProgress and fail are
 * rerouted to run on the main thread.
 */
package com.allefen.view_virtual.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoSponsors;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.widget.CameraButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentWarmingGPS_ extends com.allefen.view_virtual.view.fragment.FragmentWarmingGPS
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; listeners registered while onCreate runs land here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped in around init_ and super.onCreate so
        // registration targets this fragment's notifier, then the previous one is restored so
        // later registrations elsewhere are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, which would leave the bound fields null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view takes precedence. Only when it returns null is the layout
        // inflated, with attachToRoot false because the fragment manager attaches the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vv_fragment_warming_gps, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // References are dropped after super so the fragment does not hold views while it has no
        // view; the base class's null checks rely on this.
        super.onDestroyView();
        contentView_ = null;
        title = null;
        close = null;
        gps_signal_01 = null;
        gps_signal_02 = null;
        gps_signal_03 = null;
        gps_signal_04 = null;
        buttonGo = null;
        textViewGPSStatus = null;
        textViewGPSStatusSub = null;
        layoutContent = null;
        progress = null;
        shadowView = null;
        layoutSponsors = null;
        sponsorsGallery = null;
        bannerVideo = null;
        camera = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies after the view is created, when contentView_ is set, so the lookups in
        // onViewChanged succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> clazz) {
        // Returns null for any class never passed to putBean.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        close = ((View) hasViews.internalFindViewById(R.id.close));
        gps_signal_01 = ((View) hasViews.internalFindViewById(R.id.gps_signal_01));
        gps_signal_02 = ((View) hasViews.internalFindViewById(R.id.gps_signal_02));
        gps_signal_03 = ((View) hasViews.internalFindViewById(R.id.gps_signal_03));
        gps_signal_04 = ((View) hasViews.internalFindViewById(R.id.gps_signal_04));
        buttonGo = ((TextView) hasViews.internalFindViewById(R.id.buttonGo));
        textViewGPSStatus = ((TextView) hasViews.internalFindViewById(R.id.textViewGPSStatus));
        textViewGPSStatusSub = ((TextView) hasViews.internalFindViewById(R.id.textViewGPSStatusSub));
        layoutContent = ((View) hasViews.internalFindViewById(R.id.layoutContent));
        progress = ((View) hasViews.internalFindViewById(R.id.progress));
        shadowView = ((View) hasViews.internalFindViewById(R.id.shadowView));
        layoutSponsors = ((View) hasViews.internalFindViewById(R.id.layoutSponsors));
        sponsorsGallery = ((RaceInfoSponsors) hasViews.internalFindViewById(R.id.sponsorsGallery));
        bannerVideo = ((BannerView) hasViews.internalFindViewById(R.id.bannerVideo));
        camera = ((CameraButton) hasViews.internalFindViewById(R.id.camera));
        // Each listener is attached only when its view exists in the layout.
        if (buttonGo!= null) {
            buttonGo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentWarmingGPS_.this.buttonGoClicked();
                }

            }
            );
        }
        if (close!= null) {
            close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentWarmingGPS_.this.closeClicked();
                }

            }
            );
        }
        if (camera!= null) {
            camera.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentWarmingGPS_.this.cameraClicked();
                }

            }
            );
        }
        // init runs last, once all fields are bound, so it can set the visibility of progress and
        // layoutContent.
        init();
    }

    @Override
    protected void hideProgress() {
        // Hands the base method to UiThreadExecutor with an empty id and no delay, so callers on
        // any thread end up on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentWarmingGPS_.super.hideProgress();
            }
        }
        , 0L);
    }

    @Override
    protected void fail() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentWarmingGPS_.super.fail();
            }
        }
        , 0L);
    }

    /**
     * build creates this subclass with the builder's argument bundle and returns it as the base
     * type.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, com.allefen.view_virtual.view.fragment.FragmentWarmingGPS>
    {


        @Override
        public com.allefen.view_virtual.view.fragment.FragmentWarmingGPS build() {
            com.allefen.view_virtual.view.fragment.FragmentWarmingGPS_ fragment_ = new com.allefen.view_virtual.view.fragment.FragmentWarmingGPS_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
