/*
 * Virtual-race calls, each building its URL under virtual/{app}/races/{race} with url() and
 * sending either a GET or a POST with a JSON body from EventCalculation or TrackUpload. Trainings
 * and routes come in matching pairs: listed, fetched by register id, and posted through postTrack,
 * which picks the trainings or routes path from its flag. Answers are parsed into the class each
 * method names.
 */
package com.allefen.core_copernico.datastore.virtualraces;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.CopernicoCloudDataStore;
import com.allefen.core_copernico.model.CalculatedEventResponse;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.virtual.Register;
import com.allefen.core_copernico.model.virtual.RouteResult;
import com.allefen.core_copernico.model.virtual.TrainingResult;
import com.google.gson.Gson;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Virtual-race calls of the Copernico API, under virtual/{app}/races/{race}.
 */
public class VirtualRacesCloudDataStore extends CopernicoCloudDataStore {

    public VirtualRacesCloudDataStore(OkHttpClient client, Gson gson, String baseUrl) {
        super(client, gson, baseUrl);
    }

    /**
     * POST virtual/{app}/races/{race}/events/calculate
     */
    public void calculateEvent(String app, String race, EventCalculation body, DefaultCallback<CalculatedEventResponse> callback) {
        httpPost(url("virtual", app, "races", race, "events", "calculate"), body, CalculatedEventResponse.class, callback);
    }

    /**
     * GET virtual/{app}/races/{race}/trainings with each inscription field as a query parameter.
     */
    public void getTrainings(String app, String race, Inscription inscription, DefaultCallback<TrainingResult> callback) {
        // query() changes this builder in place, so its return value can be ignored in the loop
        // below.
        HttpUrl.Builder url = url("virtual", app, "races", race, "trainings");
        // A null inscription sends no query parameters, only the bare trainings path.
        if (inscription != null) {
            for (Map.Entry<String, String> field : inscription.entrySet()) {
                // query() skips entries whose value is null and adds the rest in the iteration
                // order of the inscription's entries, so a single entry with key a and value 1
                // gives trainings?a=1.
                query(url, field.getKey(), field.getValue());
            }
        }
        httpGet(url, TrainingResult.class, callback);
    }

    /**
     * GET virtual/{app}/races/{race}/trainings/{registerId}
     */
    public void getTraining(String app, String race, String registerId, DefaultCallback<TrainingResult> callback) {
        httpGet(url("virtual", app, "races", race, "trainings", registerId), TrainingResult.class, callback);
    }

    /**
     * GET virtual/{app}/races/{race}/routes?chip={chip}
     */
    public void getRoutes(String app, String race, String chip, DefaultCallback<RouteResult> callback) {
        // A null chip leaves the query off and sends the bare routes path.
        httpGet(query(url("virtual", app, "races", race, "routes"), "chip", chip), RouteResult.class, callback);
    }

    /**
     * GET virtual/{app}/races/{race}/routes/{registerId}
     */
    public void getRoute(String app, String race, String registerId, DefaultCallback<RouteResult> callback) {
        httpGet(url("virtual", app, "races", race, "routes", registerId), RouteResult.class, callback);
    }

    /**
     * Body of the event calculation: distance run in metres, the event chosen, the athlete and
     * where the athlete is.
     */
    public static class EventCalculation {
        /**
         * A float in metres, which Gson writes as a JSON number, so 5000f goes out as 5000.0.
         */
        private final float distance;
        private final String event;
        private final Inscription inscription;
        private final Point point;

        /**
         * Stores the given Inscription and Point themselves; changes made to them before httpPost
         * serializes the body show up in what is sent.
         */
        public EventCalculation(float distance, String event, Inscription inscription, Point point) {
            this.distance = distance;
            this.event = event;
            this.inscription = inscription;
            this.point = point;
        }
    }

    /**
     * POST virtual/{app}/races/{race}/trainings for a training, virtual/{app}/races/{race}/routes
     * for a race run.
     */
    public void postTrack(String app, String race, boolean training, TrackUpload body, DefaultCallback<Register> callback) {
        // With training true this posts to .../trainings, the path getTrainings reads; with false
        // it posts to .../routes, the path getRoutes reads.
        httpPost(url("virtual", app, "races", race, training ? "trainings" : "routes"), body, Register.class, callback);
    }

    /**
     * Body of a track upload.
     */
    public static class TrackUpload {
        private final String eventId;
        private final String event;
        private final Inscription inscription;
        private final String athleteId;
        private final String startTime;
        /**
         * An Integer rather than an int, so it can be null; whether Gson then writes or leaves out
         * the key depends on how the given instance is set up.
         */
        private final Integer finishStatus;
        private final String track;

        public TrackUpload(String eventId, String event, Inscription inscription, String athleteId, String startTime,
                           Integer finishStatus, String track) {
            this.eventId = eventId;
            this.event = event;
            this.inscription = inscription;
            this.athleteId = athleteId;
            this.startTime = startTime;
            this.finishStatus = finishStatus;
            this.track = track;
        }
    }
}
