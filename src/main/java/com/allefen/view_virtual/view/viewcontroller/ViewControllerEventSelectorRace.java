/*
 * Race-mode controller: it keeps the base flow but drops events with a missing or zero distance
 * from the status loop. It opens event detail for started or finished events and a countdown for
 * others, and it marks tracking as non-training so live tracking can apply.
 */
package com.allefen.view_virtual.view.viewcontroller;

import android.content.Context;
import android.os.Bundle;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVRaceStatus;

import java.util.List;

public class ViewControllerEventSelectorRace extends ViewControllerEventSelector {

    public ViewControllerEventSelectorRace(Context context) {
        super(context);
    }

    private boolean isGood(CVEvent event) {
        // An event qualifies only with a non-null, non-zero distance in meters.
        return event.getDistanceInMeters() != null && event.getDistanceInMeters().floatValue() != 0f;
    }

    @Override
    protected void populateEvents(final List<CVEvent> events, final int index, final List<CVEvent> availableEvents, final List<CVEvent> closedEvents) {

        if (index < events.size()) {
            raceService.getRaceEventStatus(events.get(index), new UnifiedDefaultCallback<CVRaceStatus>() {
                @Override
                public void onResult(boolean success, CVRaceStatus entity, String error, int code) {

                    // An event failing isGood is skipped whatever its status, while open and
                    // finished events still go to separate lists.
                    if (success && entity != null && isGood(events.get(index))) {

                        switch (entity) {

                            case NOT_STARTED:
                            case STARTED:
                                // Event is available
                                availableEvents.add(events.get(index));
                                break;

                            case FINISHED:
                                closedEvents.add(events.get(index));
                                break;
                        }
                    }

                    populateEvents(events, index + 1, availableEvents, closedEvents);
                }
            });
        }
        else {
            populateEventsAux(availableEvents, closedEvents);
        }
    }

    @Override
    public void onItemClicked(CVEvent event) {

        if (event.isFinished())
            viewListener.openEventDetail(event);
        else if (event.isStarted())
            viewListener.openEventDetail(event);
        else
            viewListener.openCountDown(event);
    }

    @Override
    protected boolean isTraining() {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
}
