/*
 * Subclasses FragmentClassificationAthleteExtended and wires up its arguments, views and UI-thread
 * calls. During onCreate, arguments stored by FragmentBuilder_ are copied into fields before
 * super.onCreate runs. onCreateView builds the view, then onViewCreated triggers onViewChanged,
 * which looks up four views, attaches the click listener and calls init() and getRace(). Three
 * display methods are rerouted so their super versions run on the UI thread. onDestroyView drops
 * every view reference, and the next onViewCreated fills them in again.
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
import com.allefen.core_copernico.model.DataAthlete;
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

public final class FragmentClassificationAthleteExtended_
    extends FragmentClassificationAthleteExtended
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String ID_ARG = "id";
    public static final String M_ATHLETE_ARG = "mAthlete";
    public static final String EVENT_SELECTED_ARG = "eventSelected";
    /**
     * Root view returned by onCreateView. It is null before that call and after onDestroyView, and
     * in both cases internalFindViewById returns null.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance. onViewChanged is registered on it during onCreate, and it
     * fires on each onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's own, so that
        // registerOnViewChangedListener in init_ attaches here. It is restored after
        // super.onCreate so other components are unaffected. init_ runs first, so the argument
        // fields are already set when super.onCreate runs.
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
        // The cast is unchecked. If T is wrong, the ClassCastException is raised at the caller's
        // assignment, not here.
        return ((T)(contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to the fixed layout when the superclass supplies no view. attachToRoot is
            // false because the fragment framework adds the returned view to the container itself.
            contentView_ = inflater.inflate(R.layout.vl_fragment_classification_athlete, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing these fields keeps this fragment from holding on to the destroyed view tree
        // while it is detached. Any code that runs after this point must expect the fields to be
        // null.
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
        // Runs after onCreateView has set contentView_, so the lookups in onViewChanged search the
        // new view tree.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // Returns null for a class never passed to putBean. Calling putBean again with the same
        // class replaces the earlier bean.
        return ((T) beans_.get(beanClass));
    }

    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null. Only eventComboBox is null-checked
        // before use.
        tableRowTitles = ((TableRow) hasViews.internalFindViewById(R.id.table_row_titles));
        table = ((TableLayout) hasViews.internalFindViewById(R.id.table));
        switchTable = ((SwitchMultiButton) hasViews.internalFindViewById(R.id.switch_table));
        eventComboBox = ((TextView) hasViews.internalFindViewById(R.id.eventComboBox));
        if (eventComboBox!= null) {
            eventComboBox.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentClassificationAthleteExtended_.this.eventComboBoxClicked();
                }

            }
            );
        }
        // init() runs only after all four views and the listener are set, and getRace() runs after
        // init(), so both can rely on the lookups above.
        init();
        getRace();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing Bundle or key leaves the field at its current value. For example,
        // builder().id("a").build() sets id_2 to "a" and leaves mAthlete and eventSelected
        // untouched.
        if (args_!= null) {
            if (args_.containsKey(ID_ARG)) {
                this.id_2 = args_.getString(ID_ARG);
            }
            if (args_.containsKey(M_ATHLETE_ARG)) {
                // The cast throws ClassCastException if some other Serializable type was stored
                // under this key.
                mAthlete = ((com.allefen.core_copernico.model.DataAthlete) args_.getSerializable(M_ATHLETE_ARG));
            }
            if (args_.containsKey(EVENT_SELECTED_ARG)) {
                eventSelected = args_.getString(EVENT_SELECTED_ARG);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super sees every result first. Only request code 81 then goes on to
        // onRequestActionBindingVideoRep, and other codes stop at super.
        switch (requestCode) {
            case  81:
                onRequestActionBindingVideoRep(resultCode, data);
                break;
        }
    }

    @Override
    protected void setCardsOfAthlete(final ArrayList<AthleteCard> athleteCards) {
        // The super call is wrapped in a Runnable and handed to the UI-thread executor with zero
        // delay, so this method can be called from a background thread. The list is captured as a
        // final reference.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentClassificationAthleteExtended_.super.setCardsOfAthlete(athleteCards);
            }

        }
        , 0);
    }

    @Override
    protected void populateEventSelector() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentClassificationAthleteExtended_.super.populateEventSelector();
            }

        }
        , 0);
    }

    @Override
    protected void populateSwitchWithCards(final ArrayList<AthleteCard> list) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentClassificationAthleteExtended_.super.populateSwitchWithCards(list);
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentClassificationAthleteExtended>
    {


        @Override
        public FragmentClassificationAthleteExtended build() {
            // build() always creates this subclass, so all the wiring above applies even though
            // the declared return type is the superclass. args is the Bundle filled in by the
            // setters below.
            FragmentClassificationAthleteExtended_ fragment_ = new FragmentClassificationAthleteExtended_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ id(String id) {
            args.putString(ID_ARG, id);
            return this;
        }

        public FragmentBuilder_ mAthlete(DataAthlete mAthlete) {
            // Stored with putSerializable, so the DataAthlete travels with the fragment arguments
            // and is read back by injectFragmentArguments_.
            args.putSerializable(M_ATHLETE_ARG, mAthlete);
            return this;
        }

        public FragmentBuilder_ eventSelected(String eventSelected) {
            // Calling a setter twice overwrites the earlier value under the same key.
            args.putString(EVENT_SELECTED_ARG, eventSelected);
            return this;
        }

    }

}
