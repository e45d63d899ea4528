/*
 * Wires FragmentPhotosAndVideosAthlete through AndroidAnnotations. During onCreate it registers
 * for view callbacks and copies the string argument "id" into athleteId. It inflates
 * vl_fragment_photos_videos_athlete when the base gives no view. After onViewCreated it binds
 * recyclerview and textView and calls obtainAthleteAndPhotos. Unlike the passive variant, postInit
 * is not overridden here.
 */
package com.allefen.view_live.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentPhotosAndVideosAthlete_ extends FragmentPhotosAndVideosAthlete implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Argument key used by both the builder and injectFragmentArguments_.
     */
    public final static String ID_ARG = "id"; // NOI18N

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The temporary notifier swap routes the registration in init_ to this instance; the
        // previous notifier is restored afterwards.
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
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager attaches the returned view.
            contentView_ = inflater.inflate(R.layout.vl_fragment_photos_videos_athlete, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Only the two bound views are cleared, which keeps the base class from holding destroyed
        // views.
        super.onDestroyView();
        contentView_ = null;
        this.recyclerview = null;
        this.textView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
        recyclerview = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        textView = ((TextView) hasViews.internalFindViewById(R.id.textView));
        // Loading begins only after both views are bound.
        obtainAthleteAndPhotos();
    }

    /**
     * Without an "id" argument, athleteId keeps whatever value the base class gives it.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(ID_ARG)) {
                athleteId = args_.getString(ID_ARG);
            }
        }
    }

    /**
     * Example: builder().id(x).build() creates the fragment with "id" already in its arguments.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FragmentPhotosAndVideosAthlete> {

        public FragmentPhotosAndVideosAthlete build() {
            FragmentPhotosAndVideosAthlete_ fragment_ = new FragmentPhotosAndVideosAthlete_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentPhotosAndVideosAthlete_.FragmentBuilder_ id(String id) {
            args.putString(ID_ARG, id);
            return this;
        }

    }
}
