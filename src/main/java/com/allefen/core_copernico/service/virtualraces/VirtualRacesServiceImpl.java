/*
 * Passes each remote call on to VirtualRacesCloudDataStore with the same appId, race and callback.
 * calculateEvent packs its arguments into an EventCalculation and postTrack packs them into a
 * TrackUpload before the call. The training-info dismissal is kept only on the device, as one
 * boolean per race in the given SharedPreferences.
 */
package com.allefen.core_copernico.service.virtualraces;

import android.content.SharedPreferences;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.virtualraces.VirtualRacesCloudDataStore;
import com.allefen.core_copernico.model.CalculatedEventResponse;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.virtual.Register;
import com.allefen.core_copernico.model.virtual.RouteResult;
import com.allefen.core_copernico.model.virtual.TrainingResult;

/**
 * VirtualRacesService over the Copernico API; the races whose training explanation was
 * dismissed are flags in the given preferences.
 */
public class VirtualRacesServiceImpl implements VirtualRacesService {

    /**
     * Prefix of the per-race preference key. For example, race "r1" is stored under
     * "hideTrainingInfo.r1".
     */
    private static final String HIDE_TRAINING_INFO = "hideTrainingInfo.";

    private final VirtualRacesCloudDataStore cloud;
    private final SharedPreferences preferences;

    public VirtualRacesServiceImpl(VirtualRacesCloudDataStore cloud, SharedPreferences preferences) {
        this.cloud = cloud;
        this.preferences = preferences;
    }

    @Override
    public void calculateEvent(String appId, String race, float distance, String eventName, Inscription inscription, Point point,
                               DefaultCallback<CalculatedEventResponse> callback) {
        // Distance, event name, inscription and point travel together as one EventCalculation
        // request body.
        cloud.calculateEvent(appId, race, new VirtualRacesCloudDataStore.EventCalculation(distance, eventName, inscription, point), callback);
    }

    @Override
    public void getTrainings(String appId, String race, Inscription inscription, DefaultCallback<TrainingResult> callback) {
        cloud.getTrainings(appId, race, inscription, callback);
    }

    @Override
    public void getRoutes(String appId, String race, String chip, DefaultCallback<RouteResult> callback) {
        cloud.getRoutes(appId, race, chip, callback);
    }

    @Override
    public void getTraining(String appId, String race, String registerId, DefaultCallback<TrainingResult> callback) {
        cloud.getTraining(appId, race, registerId, callback);
    }

    @Override
    public void getRoute(String appId, String race, String registerId, DefaultCallback<RouteResult> callback) {
        cloud.getRoute(appId, race, registerId, callback);
    }

    @Override
    public void shouldShowTrainingInfo(String raceId, DefaultCallback<Boolean> callback) {
        // A race that was never dismissed has no key, so the default false makes the answer true.
        // The callback is invoked synchronously on the caller's thread.
        callback.onSuccess(!preferences.getBoolean(HIDE_TRAINING_INFO + raceId, false));
    }

    @Override
    public void doNotShowTrainingInfo(String raceId) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following shouldShowTrainingInfo already returns false.
        preferences.edit().putBoolean(HIDE_TRAINING_INFO + raceId, true).apply();
    }

    @Override
    public void postTrack(String appId, String race, boolean training, String eventId, String event, Inscription inscription,
                          String athleteId, String startTime, Integer finishStatus, String gpx, DefaultCallback<Register> callback) {
        // The training flag goes as its own argument, while every other field of the run is packed
        // into one TrackUpload.
        cloud.postTrack(appId, race, training, new VirtualRacesCloudDataStore.TrackUpload(eventId, event, inscription, athleteId,
                startTime, finishStatus, gpx), callback);
    }
}
