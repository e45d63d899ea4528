/*
 * Lists the events of one race that have a ranking and returns the user's choice to the caller
 * through setResult. init injects the services, shows the change-race control only for race groups
 * and loads the race; populate then sets the title and builds the list. Events are filtered with a
 * parallel list of their original indexes, so a tap returns the original index under
 * EXTRA_EVENT_POS with EXTRA_CHANGE_EVENT set to 1. Close, back, errors and the change control all
 * return RESULT_CANCELED, with flags that tell the caller whether a race change was requested, and
 * every result reuses the launching intent.
 */
package com.allefen.view_rankings.view;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_sportmaniacs.model.race.Event;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.EventListAdapter;
import com.allefen.view_rankings.service.AnalyticsService;

import java.util.ArrayList;

import javax.inject.Inject;

public class ActivitySwitchEvent extends AppCompatActivity {

    /**
     * These result extras hold 1 or 0 as flags; the caller needs them to tell a plain close from a
     * race-change request, since both use RESULT_CANCELED.
     */
    public final static String EXTRA_CHANGE_EVENT = "activitySwitchEvent:changeEvent";
    public final static String EXTRA_CHANGE_RACE = "activitySwitchEvent:changeRace";
    public final static String EXTRA_EVENT_POS = "activitySwitchEvent:changePos";

    protected String raceId;

    /**
     * Passed unchanged to EventListAdapter.
     */
    protected Integer currentEvent;

    protected String racesGroup;

    protected Boolean hasGroup;

    protected TextView change;

    protected RecyclerView recyclerview;

    protected TextView textViewTitle;

    protected TextView list_empty;

    @Inject
    protected RaceService raceService;

    @Inject
    protected AnalyticsService analyticsService;

    protected void init() {
        ViewRankingsApp.getInstance().getAppComponent().inject(this);

        // INVISIBLE rather than GONE keeps the control's space in the layout.
        change.setVisibility(isRaceGroup() ? View.VISIBLE : View.INVISIBLE);

        recyclerview.setLayoutManager(new LinearLayoutManager(this));

        // Retrieve data
        raceService.getRace(raceId,
                getString(R.string.vr_lang),
                new DefaultCallback<RaceResponse>() {
                    @Override
                    public void onSuccess(RaceResponse raceResponse) {
                        // A null response or null data goes down the failure path, which shows a
                        // toast and closes through closeClicked with a cancel result.
                        if (raceResponse == null || raceResponse.getData() == null) {
                            onFailure(null, 0);
                        } else {
                            populate(raceResponse.getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        showError(R.string.vr_error_loading, true);
                    }
                });

        analyticsService.screenRankingEventChanger(this);
    }

    private boolean isRaceGroup() {
        // A null hasGroup counts as false, so the race is a group only when hasGroup is TRUE or
        // racesGroup is not empty.
        return Boolean.TRUE.equals(hasGroup) || !StringUtils.isEmpty(racesGroup);
    }

    protected void populate(Race raceObject) {
        if (!isDestroyed() && !isFinishing()) {
            this.textViewTitle.setText(raceObject.getName());
            setAdapter(raceObject.getEvents());
        }
    }

    /**
     * Clears and refills both output lists in place; a null input leaves them empty. Example:
     * three ranked events whose statuses are normal, phantom and normal give filtered [e0, e2] and
     * positions [0, 2].
     */
    private void getEventLists(ArrayList<Event> eventList,
                               ArrayList<Event> eventListFiltered,
                               ArrayList<Integer> eventPositions) {
        eventListFiltered.clear();
        eventPositions.clear();

        if (eventList != null) {
            Event event;
            for (int i = 0; i < eventList.size(); ++i) {
                event = eventList.get(i);
                // Events without a ranking, and phantom events, are left out. eventPositions keeps
                // each kept event's index in the unfiltered list so the result can refer back to
                // it.
                if (event.hasRanking() && (event.getStatus() == null || event.getStatus() != Event.STATUS_PHANTOM)) {
                    eventListFiltered.add(event);
                    eventPositions.add(i);
                }
            }
        }
    }

    protected void setAdapter(ArrayList<Event> eventList) {
        ArrayList<Event> eventListFiltered = new ArrayList<>();
        ArrayList<Integer> eventPositions = new ArrayList<>();

        // Get events filtered
        getEventLists(eventList, eventListFiltered, eventPositions);

        if (eventList != null && eventList.size() != 0) {
            recyclerview.setVisibility(View.VISIBLE);
            list_empty.setVisibility(View.GONE);

            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.vr_layout_fall_down);
            recyclerview.setLayoutAnimation(animation);
            // The adapter gets only the filtered events, so the click positions it reports index
            // the filtered list.
            EventListAdapter eventListAdapter = new EventListAdapter(eventListFiltered, currentEvent);
            recyclerview.setAdapter(eventListAdapter);

            eventListAdapter.setOnItemClickListener(position -> {
                try {
                    // The filtered position is mapped back to the original index. In the example
                    // above, tapping the second item returns 2.
                    pickedEvent(eventPositions.get(position), eventListFiltered.get(position).getName());
                } catch (Exception ex) {
                    // Close on an invalid click
                    closeClicked();
                }
            });
            // Plays the fall-down layout animation over the newly set items.
            recyclerview.scheduleLayoutAnimation();
        } else {
            list_empty.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
        }
    }

    /**
     * With finish set, the screen closes through closeClicked, so the close is logged and a cancel
     * result is set.
     */
    protected void showError(int resId, boolean finish) {
        if (!isDestroyed() && !isFinishing()) {
            Toast.makeText(this, resId, Toast.LENGTH_SHORT)
                    .show();
            if (finish) {
                closeClicked();
            }
        }
    }

    /**
     * Logs the chosen event's name and returns RESULT_OK with the event-change flag and the
     * event's index in the unfiltered list.
     */
    private void pickedEvent(int position, String eventName) {
        analyticsService.eventChange(eventName);

        Intent returnIntent = getIntent();
        returnIntent.putExtra(EXTRA_CHANGE_EVENT, 1);
        returnIntent.putExtra(EXTRA_CHANGE_RACE, 0);
        returnIntent.putExtra(EXTRA_EVENT_POS, position);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Returns RESULT_CANCELED with both change flags at 0, meaning nothing was chosen.
     */
    protected void closeClicked() {
        analyticsService.eventClose(this.getClass().getSimpleName());
        Intent returnIntent = getIntent();
        returnIntent.putExtra(EXTRA_CHANGE_EVENT, 0);
        returnIntent.putExtra(EXTRA_CHANGE_RACE, 0);
        setResult(RESULT_CANCELED, returnIntent);

        finish();
    }

    protected void changeClicked() {
        analyticsService.eventSwitchEventChange();
        Intent returnIntent = getIntent();
        returnIntent.putExtra(EXTRA_CHANGE_EVENT, 0);
        returnIntent.putExtra(EXTRA_CHANGE_RACE, 1);
        // The race-change request also uses RESULT_CANCELED, so the caller has to read
        // EXTRA_CHANGE_RACE and not only the result code.
        setResult(RESULT_CANCELED, returnIntent);

        finish();
    }

    @Override
    public void onBackPressed() {
        // Routing back through closeClicked means the caller always gets the flag extras, even on
        // a back press.
        closeClicked();
    }
}
