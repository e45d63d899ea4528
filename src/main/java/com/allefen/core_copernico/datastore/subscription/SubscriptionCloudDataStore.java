/*
 * Reads and edits the athletes one subscription follows, and every answer is a
 * SubscriptionResponse. putAthlete and deleteAthlete share one path and the same Follower JSON
 * body, so only the HTTP method tells a follow from an unfollow.
 */
package com.allefen.core_copernico.datastore.subscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.CopernicoCloudDataStore;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;

/**
 * Calls of the Copernico API on the athletes a push subscription follows in a race.
 */
public class SubscriptionCloudDataStore extends CopernicoCloudDataStore {

    public SubscriptionCloudDataStore(OkHttpClient client, Gson gson, String baseUrl) {
        super(client, gson, baseUrl);
    }

    /**
     * GET races/{race}/subscriptions/{subscription}?event={event}
     */
    public void getSubscription(String race, String event, String subscription, DefaultCallback<SubscriptionResponse> callback) {
        // When event is null the query is dropped, leaving
        // races/{race}/subscriptions/{subscription}; a null subscription becomes an empty path
        // segment.
        httpGet(query(url("races", race, "subscriptions", subscription), "event", event), SubscriptionResponse.class, callback);
    }

    /**
     * PUT races/{race}/subscriptions/{subscription}/athletes/{athleteId}
     */
    public void putAthlete(String race, String subscription, String athleteId, Follower follower, DefaultCallback<SubscriptionResponse> callback) {
        httpPut(url("races", race, "subscriptions", subscription, "athletes", athleteId), follower, SubscriptionResponse.class, callback);
    }

    /**
     * DELETE races/{race}/subscriptions/{subscription}/athletes/{athleteId}
     */
    public void deleteAthlete(String race, String subscription, String athleteId, Follower follower, DefaultCallback<SubscriptionResponse> callback) {
        // This is a DELETE with a JSON body: the Follower is sent just as it is for the PUT.
        httpDelete(url("races", race, "subscriptions", subscription, "athletes", athleteId), follower, SubscriptionResponse.class, callback);
    }

    /**
     * Body of a follow or unfollow: who gets the athlete's pushes.
     */
    public static class Follower {
        /**
         * Nothing in this class exposes these fields; Gson reads them by reflection to write the
         * request body under these names.
         */
        private final String token;
        private final String packageName;
        private final String lang;

        public Follower(String token, String packageName, String lang) {
            this.token = token;
            this.packageName = packageName;
            this.lang = lang;
        }
    }
}
