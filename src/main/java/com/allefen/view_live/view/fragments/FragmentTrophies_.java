/*
 * Extends the trophy fragment with view binding, lifecycle wiring and thread switching built on
 * AndroidAnnotations. onCreate registers this object with its own notifier. onViewCreated then
 * fires onViewChanged, which looks up the views, attaches the picker click and calls init. Three
 * UI-touching methods are overridden so that callers on any thread end up running the base code on
 * the UI thread. onDestroyView clears the view fields so that late callbacks find nulls.
 */
package com.allefen.view_live.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.RaceTrophy;
import com.allefen.core_copernico.model.Trophy;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Declared final; instances come from builder(), which also attaches arguments.
 */
public final class FragmentTrophies_
    extends FragmentTrophies
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; only this fragment is registered on it, so notifyViewChanged binds
     * only this fragment's views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that init_ registers on it, then restores the
        // previous one so other objects being created are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no content view, for example after onDestroyView, and the
        // binding code then leaves the fields null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment supplies no view here, so the fallback inflation of
        // vl_fragment_trophies provides the layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vl_fragment_trophies, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Nulling the fields lets the base class's null checks skip UI work for responses that
        // arrive after the view is gone.
        super.onDestroyView();
        contentView_ = null;
        trophy_filter = null;
        placeholder_trophies_text = null;
        trophies_counter = null;
        placeholder_trophies = null;
        placeholder_loading = null;
        trophies_list = null;
        bannerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass_) {
        return((T)(beans_.get(beanClass_)));
    }

    @Override
    public <T> void putBean(Class<T> beanClass_, T bean) {
        beans_.put(beanClass_, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup can yield null if the id is missing from the layout; the picker listener is
        // only attached when its view exists.
        trophy_filter = ((TextView) hasViews.internalFindViewById(R.id.trophy_filter));
        placeholder_trophies_text = ((TextView) hasViews.internalFindViewById(R.id.placeholder_trophies_text));
        trophies_counter = ((TextView) hasViews.internalFindViewById(R.id.trophies_counter));
        placeholder_trophies = hasViews.internalFindViewById(R.id.placeholder_trophies);
        placeholder_loading = hasViews.internalFindViewById(R.id.placeholder_loading);
        trophies_list = ((RecyclerView) hasViews.internalFindViewById(R.id.trophies_list));
        bannerView = ((BannerView) hasViews.internalFindViewById(R.id.bannerView));
        if (trophy_filter != null) {
            trophy_filter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentTrophies_.this.trophyFilterClicked();
                }

            }
            );
        }
        // init runs last, so every view field it uses is already bound.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code of the athlete detail action binding
            case 596:
                onRequestActionBinding(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void processTrophy(final RaceTrophy raceTrophy, final Trophy trophy) {
        // Service callbacks may arrive off the UI thread, so the base method is handed to the UI
        // thread with no delay, which makes the view changes run there.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FragmentTrophies_.super.processTrophy(raceTrophy, trophy);
            }
        }
        , 0L);
    }

    @Override
    protected void showEmpty(final int id_trophy) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FragmentTrophies_.super.showEmpty(id_trophy);
            }
        }
        , 0L);
    }

    @Override
    protected void selectTrophy(final int pos) {
        // Because this goes through the UI thread too, the recursive selectTrophy(0) inside the
        // base method is queued instead of running inline.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FragmentTrophies_.super.selectTrophy(pos);
            }
        }
        , 0L);
    }

    /**
     * build creates the concrete subclass, so the binding and thread overrides above are always
     * present in fragments made this way.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentTrophies_.FragmentBuilder_, FragmentTrophies>
    {


        @Override
        public FragmentTrophies build() {
            FragmentTrophies_ fragment_ = new FragmentTrophies_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
