package com.allefen.core_copernico.service.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersGroupResponse;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersSplitResponse;
import com.allefen.core_copernico.datastore.dao.api.model.RankingResponse;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.RankingSplit;
import com.allefen.core_copernico.model.TrophyResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Live race data by race slug and event name: the race, its route, status, trophies, split
 * passings and leaders, and the device's push registration. Race, trophies and leaders are kept
 * in memory for a short time until invalidated.
 */
public interface RaceService {

    /**
     * The race by slug, served from memory while a kept answer is still alive.
     */
    void get(String race, DefaultCallback<Race> callback);

    /**
     * The race's Twitter hashtag, null when it has none.
     */
    void getHashtagOfRace(String race, DefaultCallback<String> callback);

    /**
     * The route points of the event at that position (empty when it has no route).
     */
    void getPoints(String race, int posEvent, DefaultCallback<ArrayList<Point>> callback);

    /**
     * Athletes by split name, "notstarted" for those who have not started.
     */
    void getStatus(String race, String event, DefaultCallback<HashMap<String, Integer>> callback);

    /**
     * The trophies of the event, kept in memory like the race.
     */
    void getTrophies(String race, String event, DefaultCallback<TrophyResponse> callback);

    /**
     * The passings at the split, always read fresh.
     */
    void getSplitTimes(String race, String event, String split, DefaultCallback<RankingResponse> callback);

    /**
     * The passings latest first; null gives an empty list.
     */
    ArrayList<RankingSplit> orderRanking(ArrayList<RankingSplit> rankings);

    /**
     * The leaders of the event, kept in memory.
     */
    void getLeaders(String race, String event, DefaultCallback<LeadersGroupResponse> callback);

    /**
     * The leaders at the interval for the category; each combination is kept on its own.
     */
    void getLeadersOfSplit(String race, String event, String interval, String category, DefaultCallback<LeadersSplitResponse> callback);

    /**
     * Registers the device's push token for the race; the subscription id it gets back is kept
     * in CopernicoPrefs_.subscriptionId and handed to the callback.
     */
    void postPush(String race, String token, String deviceId, String packageName, String language, DefaultCallback<String> callback);

    /**
     * Drops every kept race, trophy and leader answer.
     */
    void invalidateAnyCache();

    /**
     * Drops only the event and split leader answers; race and trophy answers stay.
     */
    void invalidateLeadersCache();
}
