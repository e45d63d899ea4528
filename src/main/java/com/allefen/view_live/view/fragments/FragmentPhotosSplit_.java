/*
 * Adds view binding, argument injection and a builder to FragmentPhotosSplit. A builder puts a
 * photo list into the arguments Bundle, and onCreate copies it into the photos field before the
 * superclass runs. onCreateView supplies the view, and onViewCreated fires the private notifier,
 * whose listener is the fragment itself, so onViewChanged binds the RecyclerView and TextView and
 * then calls setRecyclerView. View references last from view creation until onDestroyView and are
 * bound again for each new view.
 */
package com.allefen.view_live.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.Photo;
import com.allefen.view_live.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentPhotosSplit_
        extends FragmentPhotosSplit
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key that the builder writes the list under and injectFragmentArguments_ reads it back
     * from.
     */
    public final static String PHOTOS_ARG = "photos";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier as the current one so the registration in init_ lands
        // on it, then restores the previous notifier. init_ runs before super.onCreate, so photos
        // is already set when the superclass code runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, that is before onCreateView or after onDestroyView;
        // the cast is unchecked, so a wrong type fails at the caller's assignment.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the superclass returns no view; attachToRoot is false because the
            // fragment manager adds the view to the container itself.
            contentView_ = inflater.inflate(R.layout.vl_fragment_photos_videos_athlete, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view hierarchy be freed while the fragment
        // instance stays alive, for example on the back stack.
        contentView_ = null;
        recyclerview = null;
        textView = null;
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
    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerview = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        textView = ((TextView) hasViews.internalFindViewById(R.id.textView));
        setRecyclerView();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // If there are no arguments or the key is absent, photos keeps whatever value it
            // already had.
            if (args.containsKey(PHOTOS_ARG)) {
                photos = ((ArrayList<Photo> ) args.getSerializable(PHOTOS_ARG));
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, FragmentPhotosSplit>
    {


        @Override
        public FragmentPhotosSplit build() {
            FragmentPhotosSplit_ fragment_ = new FragmentPhotosSplit_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the list as a Serializable under PHOTOS_ARG; calling it again replaces the
         * earlier list.
         */
        public FragmentBuilder_ photos(ArrayList<Photo> photos) {
            args.putSerializable(PHOTOS_ARG, photos);
            return this;
        }
    }
}
