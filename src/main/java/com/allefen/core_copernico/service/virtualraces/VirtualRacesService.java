package com.allefen.core_copernico.service.virtualraces;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.CalculatedEventResponse;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.virtual.Register;
import com.allefen.core_copernico.model.virtual.RouteResult;
import com.allefen.core_copernico.model.virtual.TrainingResult;

/**
 * Virtual races of an app: the event a run belongs to, an athlete's trainings and routes, and
 * whether the training explanation is still to be shown for a race (kept on the device).
 */
public interface VirtualRacesService {

    /**
     * The event the athlete's run of distance (metres) counts for, starting from eventName.
     */
    void calculateEvent(String appId, String race, float distance, String eventName, Inscription inscription, Point point,
                        DefaultCallback<CalculatedEventResponse> callback);

    /**
     * The athlete's trainings in the race.
     */
    void getTrainings(String appId, String race, Inscription inscription, DefaultCallback<TrainingResult> callback);

    /**
     * The routes run with the chip.
     */
    void getRoutes(String appId, String race, String chip, DefaultCallback<RouteResult> callback);

    /**
     * One training, as a one-register result.
     */
    void getTraining(String appId, String race, String registerId, DefaultCallback<TrainingResult> callback);

    /**
     * One route, as a one-register result.
     */
    void getRoute(String appId, String race, String registerId, DefaultCallback<RouteResult> callback);

    /**
     * True until doNotShowTrainingInfo is called for the race.
     */
    void shouldShowTrainingInfo(String raceId, DefaultCallback<Boolean> callback);

    /**
     * Remembered on the device per race. After this call, shouldShowTrainingInfo answers false for
     * that race.
     */
    void doNotShowTrainingInfo(String raceId);

    /**
     * Uploads a finished run: its GPX track with the event, the athlete (inscription and live
     * athlete id, may be null), the start time (UTC milliseconds as text) and the finish status
     * (2 ok, 3 late, 1 stopped, 0 other). The register stored is the answer.
     */
    void postTrack(String appId, String race, boolean training, String eventId, String event, Inscription inscription,
                   String athleteId, String startTime, Integer finishStatus, String gpx, DefaultCallback<Register> callback);
}
