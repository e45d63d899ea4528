/*
 * Builds ranking and team URLs by chaining query(), which returns the same builder, and sends each
 * one as a GET whose answer is parsed into RankingCountResponse, RankingResponse or TeamResponse.
 */
package com.allefen.core_copernico.datastore.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.CopernicoCloudDataStore;
import com.allefen.core_copernico.model.RankingCountResponse;
import com.allefen.core_copernico.model.RankingResponse;
import com.allefen.core_copernico.model.TeamResponse;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;

/**
 * Ranking calls of the Copernico API: athlete and team rankings of an event, counted or by page
 * (page from 1). interval, filter and teamType are left out of the query when null.
 */
public class RankingCloudDataStore extends CopernicoCloudDataStore {

    public RankingCloudDataStore(OkHttpClient client, Gson gson, String baseUrl) {
        super(client, gson, baseUrl);
    }

    /**
     * GET races/{race}/events/{event}/rankings/count?interval=&filter=
     */
    public void getRankingCount(String race, String event, String interval, String filter, DefaultCallback<RankingCountResponse> callback) {
        // interval is added before filter; with both null the URL ends at rankings/count.
        httpGet(query(query(url("races", race, "events", event, "rankings", "count"), "interval", interval), "filter", filter),
                RankingCountResponse.class, callback);
    }

    /**
     * GET races/{race}/events/{event}/rankings?interval=&filter=&page=&size=
     */
    public void getRanking(String race, String event, String interval, String filter, int page, int size, DefaultCallback<RankingResponse> callback) {
        // page and size are ints boxed to Integer, so they are never null and always sent: page 2,
        // size 50, with interval and filter null, gives rankings?page=2&size=50.
        httpGet(query(query(query(query(url("races", race, "events", event, "rankings"), "interval", interval), "filter", filter), "page", page), "size", size),
                RankingResponse.class, callback);
    }

    /**
     * GET races/{race}/events/{event}/teams/count?teamType=&interval=
     */
    public void getTeamCount(String race, String event, String teamType, String interval, DefaultCallback<RankingCountResponse> callback) {
        // teamType is added before interval, and either one is left out when null.
        httpGet(query(query(url("races", race, "events", event, "teams", "count"), "teamType", teamType), "interval", interval),
                RankingCountResponse.class, callback);
    }

    /**
     * GET races/{race}/events/{event}/teams?teamType=&interval=&page=&size=
     */
    public void getTeams(String race, String event, String teamType, String interval, int page, int size, DefaultCallback<TeamResponse> callback) {
        // Paging works as in getRanking: page and size always go in, so page 1, size 20 adds
        // page=1&size=20 after any teamType and interval.
        httpGet(query(query(query(query(url("races", race, "events", event, "teams"), "teamType", teamType), "interval", interval), "page", page), "size", size),
                TeamResponse.class, callback);
    }
}
