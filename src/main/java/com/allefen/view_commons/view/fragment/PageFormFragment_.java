/*
 * Adds lifecycle wiring to the form page fragment. onCreate copies the fields and subgroups
 * arguments into the parent's fields before super.onCreate; onViewCreated then triggers
 * onViewChanged, which binds linearLayout and calls init() to build the page. The nested builder
 * stores those two lists in the argument Bundle, and preNotifyConditions is moved onto the main
 * thread.
 */
package com.allefen.view_commons.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.allefen.core_sportmaniacs.model.inscription.Field;
import com.allefen.core_sportmaniacs.model.inscription.SubGroup;
import com.allefen.view_commons.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PageFormFragment_
    extends PageFormFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are injected inside this window, before super.onCreate, so fields and
        // subgroups are set by the time any view is built.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the parent supplies no view.
            contentView_ = inflater.inflate(R.layout.vc_fragment_page_form, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // linearLayout is cleared; a later onViewChanged calls init() again, which builds viewFields
        // anew.
        linearLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Called while onViewChangedNotifier_ is the installed notifier, so this registers the
        // fragment with its own notifier, which onViewCreated later fires.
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

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // init() needs linearLayout bound first, since every header and field view is added to it.
        linearLayout = (LinearLayout) hasViews.internalFindViewById(R.id.linearLayout);
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Missing arguments leave fields and subgroups holding whatever they already had.
        if (args!= null) {
            if (args.containsKey("fields")) {
                // Unchecked casts: the stored values must be the list and map types the builder
                // methods accept.
                fields = ((LinkedList<Field> ) args.getSerializable("fields"));
            }
            if (args.containsKey("subgroups")) {
                subgroups = ((LinkedHashMap<String, SubGroup> ) args.getSerializable("subgroups"));
            }
        }
    }

    @Override
    protected void preNotifyConditions() {
        // Posts the parent's pass to the main thread with a delay of 0, so the views are touched
        // on the UI thread whichever thread onFieldInit runs on.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PageFormFragment_.super.preNotifyConditions();
            }
        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PageFormFragment>
    {


        @Override
        public PageFormFragment build() {
            PageFormFragment_ fragment_ = new PageFormFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stored with putSerializable under the same key injectFragmentArguments_ reads back in
         * onCreate.
         */
        public FragmentBuilder_ fields(LinkedList<Field> fields) {
            args.putSerializable("fields", fields);
            return this;
        }

        public FragmentBuilder_ subgroups(LinkedHashMap<String, SubGroup> subgroups) {
            args.putSerializable("subgroups", subgroups);
            return this;
        }

    }

    /**
     * These are the keys the builder writes and injectFragmentArguments_ reads; changing one
     * without the others stops the lists reaching the fragment.
     */
    public static final String FIELDS_ARG = "fields";

    public static final String SUBGROUPS_ARG = "subgroups";

}
