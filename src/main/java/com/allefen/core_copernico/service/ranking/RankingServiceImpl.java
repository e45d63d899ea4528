/*
 * Forwards ranking and team queries to the ranking cloud store with no caching; the overloads
 * without an interval pass null in its place. It also filters and sorts followed athletes on the
 * device. Both filterRanking overloads share passes for the type and name filter and wrap their
 * entries in a RankingResponse, and sortRankingList orders such a list in place. No state is kept
 * besides the cloud store.
 */
package com.allefen.core_copernico.service.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.ranking.RankingCloudDataStore;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Leader;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.RankingCountResponse;
import com.allefen.core_copernico.model.RankingResponse;
import com.allefen.core_copernico.model.TeamResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RankingService over the Copernico API; rankings are always read fresh, as the results screen
 * polls them.
 */
public class RankingServiceImpl implements RankingService {

    /**
     * The only dependency; every remote call goes through it.
     */
    private final RankingCloudDataStore cloud;

    public RankingServiceImpl(RankingCloudDataStore cloud) {
        this.cloud = cloud;
    }

    @Override
    public void getRankingAthletesCount(String race, String event, String filters, DefaultCallback<RankingCountResponse> callback) {
        // A null interval asks for the overall count.
        cloud.getRankingCount(race, event, null, filters, callback);
    }

    @Override
    public void getRankingAthletesCount(String race, String event, String interval, String filters, DefaultCallback<RankingCountResponse> callback) {
        cloud.getRankingCount(race, event, interval, filters, callback);
    }

    @Override
    public void getRankingAthletes(String race, String event, String filters, int page, int size, DefaultCallback<RankingResponse> callback) {
        // A null interval asks for the overall ranking page.
        cloud.getRanking(race, event, null, filters, page, size, callback);
    }

    @Override
    public void getRankingAthletes(String race, String event, String interval, String filters, int page, int size, DefaultCallback<RankingResponse> callback) {
        cloud.getRanking(race, event, interval, filters, page, size, callback);
    }

    @Override
    public void getTeamAthletesCount(String race, String event, String teamType, String interval, DefaultCallback<RankingCountResponse> callback) {
        cloud.getTeamCount(race, event, teamType, interval, callback);
    }

    @Override
    public void getTeamAthletes(String race, String event, String teamType, String interval, int page, int size, DefaultCallback<TeamResponse> callback) {
        cloud.getTeams(race, event, teamType, interval, page, size, callback);
    }

    @Override
    public RankingResponse filterRanking(ArrayList<DataAthlete> athletes, String type, String name) {
        ArrayList<Ranking> rankings = new ArrayList<>();
        if (athletes != null) {
            for (DataAthlete athlete : athletes) {
                if (athlete != null && passes(athlete, type, name)) {
                    // The overall place comes from getLeader and is taken as it is, so an athlete
                    // that passes the filter with no leader still gets an entry.
                    rankings.add(new Ranking(athlete, athlete.getLeader()));
                }
            }
        }
        return new RankingResponse(rankings);
    }

    @Override
    public RankingResponse filterRanking(ArrayList<DataAthlete> athletes, String interval, String type, String name) {
        ArrayList<Ranking> rankings = new ArrayList<>();
        if (athletes != null) {
            for (DataAthlete athlete : athletes) {
                // The interval is looked up in the athlete's rankings map. A null athlete, map or
                // entry means no place, and that athlete is skipped.
                Leader place = athlete == null || athlete.getRankings() == null ? null : athlete.getRankings().get(interval);
                if (place != null && passes(athlete, type, name)) {
                    rankings.add(new Ranking(athlete, place));
                }
            }
        }
        return new RankingResponse(rankings);
    }

    @Override
    public void sortRankingList(List<Ranking> rankings, String type, String filter) {
        if (rankings == null) {
            return;
        }
        Collections.sort(rankings, (first, second) -> {
            // Positions above 0 count as ranked; 0 or a negative value marks an entry without a
            // place.
            boolean firstRanked = first.getPos() > 0;
            boolean secondRanked = second.getPos() > 0;
            if (firstRanked != secondRanked) {
                return firstRanked ? -1 : 1;
            }
            // Example: positions 2, 1, 0 and 0 are ordered as 1, 2, then the two unranked entries
            // by time.
            if (firstRanked && first.getPos() != second.getPos()) {
                return Integer.compare(first.getPos(), second.getPos());
            }
            // Among equal positions or unranked entries, a missing time goes after any present
            // one, and two missing times tie.
            if (first.getTime() == null || second.getTime() == null) {
                return first.getTime() == null ? (second.getTime() == null ? 0 : 1) : -1;
            }
            return first.getTime().compareTo(second.getTime());
        });
    }

    /**
     * Whether the athlete passes the filter; an unknown type lets everyone pass. An attribute
     * name "attr:value" asks for that value, a bare "attr" for any.
     */
    private static boolean passes(DataAthlete athlete, String type, String name) {
        // A missing type or an empty name means no filter.
        if (type == null || name == null || name.isEmpty()) {
            return true;
        }
        switch (type) {
            case "gender":
                // Gender is compared ignoring case, so "female" matches "Female"; category needs
                // an exact match.
                return name.equalsIgnoreCase(athlete.getGender());
            case "category":
                return name.equals(athlete.getCategory());
            case "attribute":
                if (athlete.getAttributes() == null) {
                    return false;
                }
                // The name is split at the first colon. "size:L" needs attribute size equal to L,
                // "size" needs only a non-null size, and "a:b:c" looks up a with value "b:c".
                int colon = name.indexOf(':');
                String attribute = colon < 0 ? name : name.substring(0, colon);
                String value = athlete.getAttributes().get(attribute);
                return value != null && (colon < 0 || value.equals(name.substring(colon + 1)));
            // Unknown types, "all" among them, let everyone pass.
            default:
                return true;
        }
    }
}
