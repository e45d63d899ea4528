/*
 * Subclasses FragmentClassificationAthlete and wires up its arguments, views and UI-thread calls.
 * onCreate copies the id and eventSelected arguments into fields before super.onCreate runs.
 * onViewCreated then triggers onViewChanged, which looks up four views, attaches the combo box
 * listener and calls init(). Three display methods are rerouted so their super versions run on the
 * UI thread. onDestroyView drops the view references until the next onViewCreated looks them up
 * again.
 */
package com.allefen.view_live.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.allefen.core_copernico.model.AthleteCard;
import com.allefen.view_commons.view.widget.SwitchMultiButton;
import com.allefen.view_live.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentClassificationAthlete_
    extends FragmentClassificationAthlete
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String ID_ARG = "id";
    public static final String EVENT_SELECTED_ARG = "eventSelected";
    /**
     * Root view returned by onCreateView. It is null before that call and after onDestroyView, and
     * then internalFindViewById returns null for every id.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is temporarily this instance's own, so
        // registerOnViewChangedListener in init_ registers this fragment here. The previous
        // notifier is restored after super.onCreate. init_ runs first, so id_2 and eventSelected
        // are already set inside super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller.
        return ((T)(contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the superclass returns no view. attachToRoot is false because the
            // fragment framework attaches the returned view itself.
            contentView_ = inflater.inflate(R.layout.vl_fragment_classification_athlete, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The view fields are nulled so the destroyed view tree is not kept alive. Code running
        // after this point must expect them to be null.
        super.onDestroyView();
        contentView_ = null;
        tableRowTitles = null;
        table = null;
        switchTable = null;
        eventComboBox = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView_ is already set by this point, so the lookups in onViewChanged succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // Returns null for any class not stored through putBean. Storing twice under one class
        // keeps only the last bean.
        return ((T) beans_.get(beanClass));
    }

    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // A view id absent from the layout leaves its field null. Only eventComboBox is checked
        // for null before it is used.
        tableRowTitles = ((TableRow) hasViews.internalFindViewById(R.id.table_row_titles));
        table = ((TableLayout) hasViews.internalFindViewById(R.id.table));
        switchTable = ((SwitchMultiButton) hasViews.internalFindViewById(R.id.switch_table));
        eventComboBox = ((TextView) hasViews.internalFindViewById(R.id.eventComboBox));
        if (eventComboBox!= null) {
            eventComboBox.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentClassificationAthlete_.this.eventComboBoxClicked();
                }

            }
            );
        }
        // Unlike the extended subclass, only init() runs here, after all views and the listener
        // are in place.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing Bundle or key leaves the field unchanged. For example,
        // builder().eventSelected("e").build() sets eventSelected to "e" and leaves id_2 as it
        // was.
        if (args_!= null) {
            if (args_.containsKey(ID_ARG)) {
                this.id_2 = args_.getString(ID_ARG);
            }
            if (args_.containsKey(EVENT_SELECTED_ARG)) {
                eventSelected = args_.getString(EVENT_SELECTED_ARG);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super handles every result first. Request code 158 then also goes to
        // onRequestActionBindingVideoRep.
        switch (requestCode) {
            case  158:
                onRequestActionBindingVideoRep(resultCode, data);
                break;
        }
    }

    @Override
    protected void setCardsOfAthlete(final ArrayList<AthleteCard> athleteCards) {
        // The super call is posted to the UI-thread executor with zero delay, so callers on other
        // threads may use this method. The list is captured as a final reference.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentClassificationAthlete_.super.setCardsOfAthlete(athleteCards);
            }

        }
        , 0);
    }

    @Override
    protected void populateSwitchWithCards(final ArrayList<AthleteCard> list) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentClassificationAthlete_.super.populateSwitchWithCards(list);
            }

        }
        , 0);
    }

    @Override
    protected void populateEventSelector() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentClassificationAthlete_.super.populateEventSelector();
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentClassificationAthlete>
    {


        @Override
        public FragmentClassificationAthlete build() {
            // Always creates this subclass so the wiring above takes effect. args holds whatever
            // the setters below stored.
            FragmentClassificationAthlete_ fragment_ = new FragmentClassificationAthlete_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ id(String id) {
            // Repeated calls overwrite the value under the same key.
            args.putString(ID_ARG, id);
            return this;
        }

        public FragmentBuilder_ eventSelected(String eventSelected) {
            args.putString(EVENT_SELECTED_ARG, eventSelected);
            return this;
        }

    }

}
