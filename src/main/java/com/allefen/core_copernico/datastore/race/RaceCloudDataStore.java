/*
 * Race reads map one to one onto GET paths built by url(), where each path segment is encoded and
 * a null one is sent as an empty segment, and each answer is parsed into the class named in the
 * call. The one write, postPush, sends a PushRegistration as JSON and gets the subscription id
 * back in a StringDataResponse. StatusResponse and PushRegistration are the wire shapes of those
 * two calls.
 */
package com.allefen.core_copernico.datastore.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.CopernicoCloudDataStore;
import com.allefen.core_copernico.datastore.StringDataResponse;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersGroupResponse;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersSplitResponse;
import com.allefen.core_copernico.datastore.dao.api.model.RankingResponse;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.TrophyResponse;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

import okhttp3.OkHttpClient;

/**
 * Race reads of the Copernico API (race, status, trophies, split times, leaders) and the push
 * registration.
 */
public class RaceCloudDataStore extends CopernicoCloudDataStore {

    public RaceCloudDataStore(OkHttpClient client, Gson gson, String baseUrl) {
        super(client, gson, baseUrl);
    }

    /**
     * GET races/{race}
     */
    public void getRace(String race, DefaultCallback<Race> callback) {
        httpGet(url("races", race), Race.class, callback);
    }

    /**
     * GET races/{race}/events/{event}/status
     */
    public void getStatus(String race, String event, DefaultCallback<StatusResponse> callback) {
        // event is a path segment here, not a query parameter, so a null event becomes an empty
        // segment instead of being left out.
        httpGet(url("races", race, "events", event, "status"), StatusResponse.class, callback);
    }

    /**
     * GET races/{race}/events/{event}/trophies
     */
    public void getTrophies(String race, String event, DefaultCallback<TrophyResponse> callback) {
        httpGet(url("races", race, "events", event, "trophies"), TrophyResponse.class, callback);
    }

    /**
     * GET races/{race}/events/{event}/splits/{split}/times
     */
    public void getSplitTimes(String race, String event, String split, DefaultCallback<RankingResponse> callback) {
        // split goes into the path as one encoded segment, so a "/" inside a split name cannot add
        // a path level.
        httpGet(url("races", race, "events", event, "splits", split, "times"), RankingResponse.class, callback);
    }

    /**
     * GET races/{race}/events/{event}/leaders
     */
    public void getLeaders(String race, String event, DefaultCallback<LeadersGroupResponse> callback) {
        httpGet(url("races", race, "events", event, "leaders"), LeadersGroupResponse.class, callback);
    }

    /**
     * GET races/{race}/events/{event}/leaders?interval=&category=
     */
    public void getLeadersOfSplit(String race, String event, String interval, String category, DefaultCallback<LeadersSplitResponse> callback) {
        // Same path as getLeaders; only the query differs. With interval and category both null
        // the request equals getLeaders', but the answer is read as LeadersSplitResponse.
        httpGet(query(query(url("races", race, "events", event, "leaders"), "interval", interval), "category", category),
                LeadersSplitResponse.class, callback);
    }

    /**
     * POST push with the device's push registration; the answer holds the subscription id.
     */
    public void postPush(PushRegistration registration, DefaultCallback<StringDataResponse> callback) {
        // The body is serialized by the given Gson instance, so PushRegistration's field names
        // become the JSON keys unless that instance renames them.
        httpPost(url("push"), registration, StringDataResponse.class, callback);
    }

    /**
     * Athletes by split name ("notstarted" for those not started) under "data".
     */
    public static class StatusResponse {
        /**
         * A LinkedHashMap keeps the keys in the order Gson reads them from the answer, so the
         * splits come out in the server's order rather than in hash order.
         */
        private LinkedHashMap<String, Integer> data;

        public LinkedHashMap<String, Integer> getData() {
            return data;
        }
    }

    /**
     * Body of the push registration; subscription is the id the device already has ("" when
     * none), so that the server keeps it.
     */
    public static class PushRegistration {
        /**
         * Nothing in this class exposes these fields; Gson reads them by reflection when the body
         * is written, so renaming one changes the key sent to the server.
         */
        private final String subscription;
        private final String race;
        private final String token;
        private final String device;
        private final String packageName;
        private final String lang;

        public PushRegistration(String subscription, String race, String token, String device, String packageName, String lang) {
            this.subscription = subscription;
            this.race = race;
            this.token = token;
            this.device = device;
            this.packageName = packageName;
            this.lang = lang;
        }
    }
}
