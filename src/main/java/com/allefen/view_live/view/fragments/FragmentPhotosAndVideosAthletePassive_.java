/*
 * Wires the base photo fragment through AndroidAnnotations. During onCreate it registers itself
 * for view callbacks and copies the athlete and external service out of the arguments.
 * onCreateView inflates vl_fragment_photos_videos_athlete when the base supplies no view. After
 * onViewCreated, onViewChanged binds the views, hooks up the external button and starts the photo
 * load. postInit is redirected so that the base's view work runs on the UI thread, whichever
 * thread delivers the photo callback. Instances are meant to come from builder(), which puts both
 * values into the argument bundle.
 */
package com.allefen.view_live.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.ExternalAthletePhotoService;
import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentPhotosAndVideosAthletePassive_ extends FragmentPhotosAndVideosAthletePassive implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These argument keys are shared by FragmentBuilder_ and injectFragmentArguments_, so both
     * sides must use the same strings.
     */
    public final static String EXTERNAL_ATHLETE_PHOTO_SERVICE_ARG = "externalAthletePhotoService"; // NOI18N
    public final static String ATHLETE_ARG = "athlete"; // NOI18N

    /**
     * Holds a value only between onCreateView and onDestroyView; outside that span
     * internalFindViewById returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registration in init_ attach to it. The
        // previous notifier is put back afterwards so that other components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment returns no view unless it was given a layout, so the fallback
        // inflation is what normally runs. attachToRoot is false because the fragment manager adds
        // the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vl_fragment_photos_videos_athlete, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the view references lets a late postInit find recyclerview null and skip the
        // grid. It also releases the destroyed views.
        super.onDestroyView();
        contentView_ = null;
        this.recyclerview = null;
        this.textView = null;
        this.layoutExternal = null;
        this.imageViewExternal = null;
        this.textViewExternal = null;
        this.textViewGallery = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the root view exists, so the lookups there can find their ids.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanType) {
        return (T) beans_.get(beanType);
    }

    public <T> void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the layout lacks that id; the base class null-checks most of
        // these fields before use.
        recyclerview = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        textView = ((TextView) hasViews.internalFindViewById(R.id.textView));
        layoutExternal = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutExternal));
        imageViewExternal = ((ImageView) hasViews.internalFindViewById(R.id.imageViewExternal));
        textViewExternal = ((TextView) hasViews.internalFindViewById(R.id.textViewExternal));
        textViewGallery = ((TextView) hasViews.internalFindViewById(R.id.textViewGallery));
        // The button is optional: with no buttonExternal view, no click handler is attached.
        View view_buttonExternal = hasViews.internalFindViewById(R.id.buttonExternal);
        if (view_buttonExternal != null) {
            view_buttonExternal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentPhotosAndVideosAthletePassive_.this.buttonExternalClicked();
                }
            });
        }
        // The photo load starts only after every view field is bound, so postInit has targets to
        // fill.
        obtainAthleteAndPhotos();
    }

    /**
     * A missing key leaves its field null. The athlete must be supplied, since
     * obtainAthleteAndPhotos reads it directly.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(EXTERNAL_ATHLETE_PHOTO_SERVICE_ARG)) {
                externalAthletePhotoService = ((ExternalAthletePhotoService) args_.getSerializable(EXTERNAL_ATHLETE_PHOTO_SERVICE_ARG));
            }
            if (args_.containsKey(ATHLETE_ARG)) {
                athlete = ((Athlete) args_.getSerializable(ATHLETE_ARG));
            }
        }
    }

    @Override
    protected void postInit() {
        // Hands the base implementation to the UI thread through AndroidAnnotations' executor,
        // with an empty task id and no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                superPostInit();
            }
        }, 0);

    }

    /**
     * A named bridge to the base implementation, so the Runnable does not call this override and
     * post itself again without end.
     */
    private void superPostInit() {
        super.postInit();
    }

    /**
     * Usage example: builder().athlete(a).externalAthletePhotoService(s).build(). Both values go
     * through putSerializable and arrive in the new instance's arguments.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FragmentPhotosAndVideosAthletePassive> {

        public FragmentPhotosAndVideosAthletePassive build() {
            FragmentPhotosAndVideosAthletePassive_ fragment_ = new FragmentPhotosAndVideosAthletePassive_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentPhotosAndVideosAthletePassive_.FragmentBuilder_ externalAthletePhotoService(ExternalAthletePhotoService externalAthletePhotoService) {
            args.putSerializable(EXTERNAL_ATHLETE_PHOTO_SERVICE_ARG, externalAthletePhotoService);
            return this;
        }

        public FragmentPhotosAndVideosAthletePassive_.FragmentBuilder_ athlete(Athlete athlete) {
            args.putSerializable(ATHLETE_ARG, athlete);
            return this;
        }

    }
}
