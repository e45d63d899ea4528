package com.allefen.core_copernico.service.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.RankingCountResponse;
import com.allefen.core_copernico.model.RankingResponse;
import com.allefen.core_copernico.model.TeamResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Rankings of an event: overall or at an interval, filtered by "all", "gender:female",
 * "category:{name}" or "attribute:{name}[:{value}]", and team rankings by team type; plus the
 * same filtering and ordering done on the device for followed athletes.
 */
public interface RankingService {

    /**
     * The number of athletes in the event's overall ranking that pass the filter.
     */
    void getRankingAthletesCount(String race, String event, String filters, DefaultCallback<RankingCountResponse> callback);

    /**
     * The same count, taken at the interval.
     */
    void getRankingAthletesCount(String race, String event, String interval, String filters, DefaultCallback<RankingCountResponse> callback);

    /**
     * One page (from 1) of size entries.
     */
    void getRankingAthletes(String race, String event, String filters, int page, int size, DefaultCallback<RankingResponse> callback);

    /**
     * One page of the ranking at the interval, pages counted from 1 as above.
     */
    void getRankingAthletes(String race, String event, String interval, String filters, int page, int size, DefaultCallback<RankingResponse> callback);

    /**
     * The count of the team ranking for that team type at the interval.
     */
    void getTeamAthletesCount(String race, String event, String teamType, String interval, DefaultCallback<RankingCountResponse> callback);

    /**
     * One page of that team ranking.
     */
    void getTeamAthletes(String race, String event, String teamType, String interval, int page, int size, DefaultCallback<TeamResponse> callback);

    /**
     * The athletes that pass the filter (type "all", "gender", "category" or "attribute" and its
     * name) as ranking entries with their overall place.
     */
    RankingResponse filterRanking(ArrayList<DataAthlete> athletes, String type, String name);

    /**
     * Same, with their place at the interval; athletes without one are left out.
     */
    RankingResponse filterRanking(ArrayList<DataAthlete> athletes, String interval, String type, String name);

    /**
     * Orders the list in place by position, unranked entries (position 0 or less) last, ties by
     * time. The filter is the one the positions were computed with.
     */
    void sortRankingList(List<Ranking> rankings, String type, String filter);
}
