package com.allefen.view_live.view.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.AthleteCard;
import com.allefen.core_copernico.model.AthleteEvent;
import com.allefen.core_copernico.model.CardItem;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Leader;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.util.TimesUtil;
import com.allefen.view_commons.view.widget.SwitchMultiButton;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.BottomList;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.google.gson.Gson;
import com.rey.material.app.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Map;

import javax.inject.Inject;

/**
 * An athlete's classification in one of its events: a table of its splits with the time at each
 * (first switch tab) or its position there (second tab), and a picker of the athlete's events.
 * Arguments "id" (athlete) and "eventSelected" (event name, else the athlete's main event).
 */
public class FragmentClassificationAthlete extends Fragment {

    /**
     * Told the event's name when the user picks another event.
     */
    public interface OnEventChangedListener {
        void onEventChanged(String eventId);
    }

    @Inject
    AthleteService athleteService;
    @Inject
    RaceService raceService;
    @Inject
    AnalyticsService analyticsService;
    @Inject
    SocketService socketService;
    @Inject
    AthleteLocationService athleteLocationService;

    // Arguments (bound by the companion)
    protected String id_2;
    protected String eventSelected;

    // Views (bound by the companion)
    protected TableRow tableRowTitles;
    protected TableLayout table;
    protected SwitchMultiButton switchTable;
    protected TextView eventComboBox;

    protected DataAthlete dataAthlete;
    private OnEventChangedListener onEventChangedListener;

    public void setOnEventChangedListener(OnEventChangedListener onEventChangedListener) {
        this.onEventChangedListener = onEventChangedListener;
    }

    /**
     * Called by the companion once the views are bound: loads the athlete and shows its table.
     */
    protected void init() {
        // Services are injected here, not at attach, so none of them is usable before the
        // companion calls init().
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        if (switchTable != null) {
            switchTable.setText(getString(R.string.vl_classification_times), getString(R.string.vl_classification_positions));
            // Every tab change rebuilds the rows from the data already loaded. It does not fetch
            // again.
            switchTable.setOnSwitchListener((position, tabText) -> showCards());
        }
        loadAthlete();
    }

    protected void loadAthlete() {
        // Without an "id" argument nothing is loaded, and the table keeps what the layout gives
        // it.
        if (id_2 == null) {
            return;
        }
        // A failed load is ignored, so the table keeps its previous rows.
        athleteService.getAthlete(GlobalVariables.race, id_2, new DefaultCallback<Athlete>() {
            @Override
            public void onSuccess(Athlete athlete) {
                if (athlete != null) {
                    showAthlete(athlete.getData());
                }
            }

            @Override
            public void onFailure(String error, int code) {
            }
        });
    }

    protected void showAthlete(DataAthlete athlete) {
        dataAthlete = athlete;
        // The main event is used only when no event was given or chosen. Later reloads keep the
        // user's choice.
        if (eventSelected == null && athlete != null) {
            eventSelected = athlete.getEvent();
        }
        populateEventSelector();
        showCards();
    }

    /**
     * Builds the rows of the selected event (times or positions, as the switch says) and shows
     * them.
     */
    protected void showCards() {
        if (dataAthlete == null) {
            return;
        }
        DataAthlete eventData = dataAthlete;
        if (eventSelected != null && !eventSelected.equals(dataAthlete.getEvent())) {
            // A copy flattened to the event, so the athlete keeps its own main event.
            Gson gson = new Gson();
            // The Gson round trip is a deep copy of the serialised fields, made on every rebuild
            // while another event is selected.
            eventData = gson.fromJson(gson.toJson(dataAthlete), DataAthlete.class);
            eventData.flattenEvent(eventSelected);
        }
        // Tab 1 means positions and any other tab means times, matching the order of the texts
        // given to setText.
        boolean positions = switchTable != null && switchTable.getSelectedTab() == 1;
        ArrayList<AthleteCard> cards = new ArrayList<>();
        // A null map for the chosen tab yields no rows, and only the title row is shown.
        if (positions && eventData.getRankings() != null) {
            for (Map.Entry<String, Leader> entry : eventData.getRankings().entrySet()) {
                // Rows follow the map's iteration order. A null leader or time is shown as "-".
                cards.add(card(entry.getKey(), entry.getValue() == null ? "-" : String.valueOf(entry.getValue().getPos())));
            }
        } else if (!positions && eventData.getTimes() != null) {
            for (Map.Entry<String, Long> entry : eventData.getTimes().entrySet()) {
                cards.add(card(entry.getKey(), entry.getValue() == null ? "-" : TimesUtil.convertMillisInHours(entry.getValue())));
            }
        }
        populateSwitchWithCards(cards);
        setCardsOfAthlete(cards);
    }

    private static AthleteCard card(String key, String value) {
        AthleteCard card = new AthleteCard();
        CardItem keyItem = new CardItem();
        keyItem.setLiteral(key);
        CardItem valueItem = new CardItem();
        valueItem.setLiteral(value);
        card.setKey(keyItem);
        card.setValue(valueItem);
        return card;
    }

    /**
     * One table row a card: its key and its value.
     */
    protected void setCardsOfAthlete(ArrayList<AthleteCard> athleteCards) {
        // This does nothing once the fragment is detached, for example when a load finishes after
        // the view has gone.
        if (table == null || getContext() == null) {
            return;
        }
        // removeAllViews also detaches tableRowTitles, so it can be re-added as the first row. It
        // must have no other parent.
        table.removeAllViews();
        if (tableRowTitles != null) {
            table.addView(tableRowTitles);
        }
        for (AthleteCard card : athleteCards) {
            TableRow row = new TableRow(getContext());
            TextView key = new TextView(getContext());
            // card() always sets both items, so getKey() and getValue() are never null here.
            key.setText(card.getKey().getLiteral());
            TextView value = new TextView(getContext());
            value.setText(card.getValue().getLiteral());
            row.addView(key);
            row.addView(value);
            table.addView(row);
        }
    }

    /**
     * The switch is shown only when the athlete has rows to switch between.
     */
    protected void populateSwitchWithCards(ArrayList<AthleteCard> list) {
        if (switchTable != null) {
            // Visibility depends on the athlete's own maps, not on the flattened event's, so it
            // stays the same when the user switches event.
            boolean any = dataAthlete != null && ((dataAthlete.getTimes() != null && !dataAthlete.getTimes().isEmpty())
                    || (dataAthlete.getRankings() != null && !dataAthlete.getRankings().isEmpty()));
            switchTable.setVisibility(any ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the selected event; the picker is offered only when the athlete takes part in several.
     */
    protected void populateEventSelector() {
        if (eventComboBox == null) {
            return;
        }
        eventComboBox.setText(eventSelected);
        // The picker is enabled only with two or more distinct event names.
        eventComboBox.setEnabled(getEvents().size() > 1);
    }

    /**
     * The main event comes first, then the others in order. Null names and duplicates are skipped,
     * so "10K" plus ["10K", "21K"] gives ["10K", "21K"].
     */
    private ArrayList<String> getEvents() {
        ArrayList<String> events = new ArrayList<>();
        if (dataAthlete != null) {
            if (dataAthlete.getEvent() != null) {
                events.add(dataAthlete.getEvent());
            }
            if (dataAthlete.getEvents() != null) {
                for (AthleteEvent event : dataAthlete.getEvents()) {
                    if (event.getEvent() != null && !events.contains(event.getEvent())) {
                        events.add(event.getEvent());
                    }
                }
            }
        }
        return events;
    }

    protected void eventComboBoxClicked() {
        final ArrayList<String> events = getEvents();
        if (events.size() < 2 || getActivity() == null) {
            return;
        }
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        // If eventSelected is not among the names, indexOf gives -1 as the preselected index.
        new BottomList().showBottomListview(dialog, getActivity(), events, (item, position) -> {
            dialog.dismiss();
            eventSelected = item;
            populateEventSelector();
            showCards();
            if (onEventChangedListener != null) {
                // The listener is given the event's name, the same string that was shown in the
                // picker.
                onEventChangedListener.onEventChanged(item);
            }
        }, events.indexOf(eventSelected));
    }

    /**
     * The video-repetition gate (request 158) answered: with its consent the athlete is shown
     * again.
     */
    protected void onRequestActionBindingVideoRep(int resultCode, Intent data) {
        // Any other result leaves the table as it is.
        if (resultCode == android.app.Activity.RESULT_OK) {
            loadAthlete();
        }
    }
}
