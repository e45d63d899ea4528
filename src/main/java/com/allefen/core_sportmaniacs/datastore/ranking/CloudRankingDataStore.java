/*
 * Fetches rankings from the remote API with GET requests built from the event id and language.
 * Each request goes to the base class's makeCallReceiveObject, which delivers the parsed object or
 * a failure to the callback. The short and full rankings use the same endpoint and differ only in
 * the shortRanking flag, while the summary and last-modification calls use endpoints of their own.
 * The *Bounced methods and invalidateAll do nothing, since this store only fetches.
 */
package com.allefen.core_sportmaniacs.datastore.ranking;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.util.Constants;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CloudRankingDataStore extends GenericApiDaoImplAsync<RankingResponse> implements IRankingDataStore {

    public CloudRankingDataStore(OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences) {
        // The base URL given to the superclass is the same prefix that each method repeats when it
        // builds its own full URL.
        super(RankingResponse.class, okHttpClient, gson, sharedPreferences, Constants.BASEURL.BASE_SPORTMANIACS + "/api/");
    }

    @Override
    public void get(String eventId, String language, DefaultCallback<RankingResponse> callback) {
        // For event "42" and language "es" this requests
        // .../api/services/rankings/all?event=42&shortRanking=true&lang=es, with both values
        // placed into the URL as given.
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/" + "services/rankings/all?event=" + eventId + "&shortRanking=true&lang=" + language)
                .build();
        makeCallReceiveObject(request, callback, RankingResponse.class, 30000);
    }

    @Override
    public void getFull(String eventId, String language, DefaultCallback<RankingResponse> callback) {
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/" + "services/rankings/all?event=" + eventId + "&shortRanking=false&lang=" + language)
                .build();
        makeCallReceiveObject(request, callback, RankingResponse.class, 30000);
    }

    @Override
    public void getSummary(String eventId, String language, DefaultCallback<RankingResponse> callback) {
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/" + "services/rankings/summary?event=" + eventId + "&lang=" + language)
                .build();
        makeCallReceiveObject(request, callback, RankingResponse.class, 30000);
    }

    @Override
    public void getLastModification(final String eventName, String lang, DefaultCallback<RankingModificationResponse> callbackResponseDefaultCallback) {
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/" + "services/rankings/lastModification?event=" + eventName + "&lang=" + lang)
                .build();
        // Unlike the ranking calls, no 30000 argument is passed here, so the base class's
        // three-argument overload handles the call and the body is parsed as
        // RankingModificationResponse.
        makeCallReceiveObject(request, callbackResponseDefaultCallback, RankingModificationResponse.class);
    }

    /**
     * Empty: a response fetched by this store is not stored anywhere by it.
     */
    @Override
    public void getBounced(String eventName, String language, RankingResponse responseBody) {

    }

    @Override
    public void getSummaryBounced(String eventName, String language, RankingResponse responseBody) {

    }

    @Override
    public void getFullBounced(String eventName, String language, RankingResponse responseBody) {

    }

    @Override
    public void invalidateAll() {

    }
}
