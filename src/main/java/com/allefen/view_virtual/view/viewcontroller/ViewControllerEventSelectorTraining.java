/*
 * Training-mode controller: before the first load it may show a trainings info modal. The base
 * flow starts only after that modal is dismissed, or at once when the service says not to show it.
 * Events are checked with the training status request, and only not-started or started ones are
 * kept, so the closed list stays empty. Fixed events from configure are ignored, and tracking is
 * flagged as training.
 */
package com.allefen.view_virtual.view.viewcontroller;

import android.content.Context;
import android.os.Bundle;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVRaceStatus;

import java.util.List;

public class ViewControllerEventSelectorTraining extends ViewControllerEventSelector {

    /**
     * Set before the info check so a later init, for example after a restore, goes straight to the
     * base flow.
     */
    private boolean skipAsk = false;

    public ViewControllerEventSelectorTraining(Context context) {
        super(context);
    }

    @Override
    public void init() {
        if (!skipAsk) {
            skipAsk = true;
            virtualRacesService.shouldShowTrainingInfo(raceId, new UnifiedDefaultCallback<Boolean>() {
                @Override
                public void onResult(boolean success, Boolean entity, String error, int code) {

                    // A true answer shows the modal and leaves the load to dismissTrainingsModal;
                    // a false or failed answer loads at once.
                    if(success && Boolean.TRUE.equals(entity)) {
                        viewListener.showModalTrainings();
                    }
                    else {
                        ViewControllerEventSelectorTraining.super.init();
                    }
                }
            });
        }
        else {
            super.init();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("skipAsk", skipAsk);
    }

    @Override
    public void onRestoreInstanceState(Context context, Bundle savedInstanceState) {
        super.onRestoreInstanceState(context, savedInstanceState);

        // Read after the base fields, so a saved true value skips the info check on the next init.
        skipAsk = savedInstanceState.getBoolean("skipAsk");
    }

    @Override
    public void dismissTrainingsModal(boolean hasCheck) {

        // A checked box records that the info should not be shown again for this race; the load
        // starts either way.
        if (hasCheck) {
            virtualRacesService.doNotShowTrainingInfo(raceId);
        }

        super.init();
    }

    @Override
    @SuppressWarnings("all")
    protected void populateEvents(final List<CVEvent> events, final int index, final List<CVEvent> eventsAvailable, final List<CVEvent> eventsClosed) {

        if (index < events.size()) {
            raceService.getRaceEventTrainingStatus(events.get(index), new UnifiedDefaultCallback<CVRaceStatus>() {
                @Override
                public void onResult(boolean success, CVRaceStatus entity, String error, int code) {

                    if (success && entity != null) {

                        // Finished events are never collected, so a single open event is shown as
                        // fixed by populateEventsAux.
                        switch (entity) {

                            case NOT_STARTED:
                            case STARTED:
                                // Event is available
                                eventsAvailable.add(events.get(index));
                                break;
                        }
                    }

                    populateEvents(events, index + 1, eventsAvailable, eventsClosed);
                }
            });
        }
        else {
            populateEventsAux(eventsAvailable, eventsClosed);
        }
    }

    @Override
    public void onItemClicked(CVEvent event) {
        viewListener.openEventDetail(event);
    }

    @Override
    protected boolean hasEventFixed() {
        // Always false, so the configured id, name or distance never fixes the shown event here.
        return false;
    }

    @Override
    protected boolean isTraining() {
        return true;
    }


}
