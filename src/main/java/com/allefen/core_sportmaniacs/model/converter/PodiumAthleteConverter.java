/*
 * Copies podium entries into Ranking objects field by field, either one at a time or for a whole
 * list, where the list form calls toRanking for each element.
 */
package com.allefen.core_sportmaniacs.model.converter;

import com.allefen.core_sportmaniacs.model.ranking.PodiumAthlete;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;

import java.util.ArrayList;
import java.util.List;

public final class PodiumAthleteConverter {

    /**
     * Always returns a new list, empty when the input is null; null entries are dropped, so [a,
     * null, b] gives two rankings.
     */
    public static ArrayList<Ranking> toRankings(List<PodiumAthlete> podiumAthletes) {
        ArrayList<Ranking> rankings = new ArrayList<>();
        if (podiumAthletes != null) {
            Ranking ranking;
            for (PodiumAthlete podiumAthlete : podiumAthletes) {
                ranking = toRanking(podiumAthlete);
                if (ranking != null) {
                    rankings.add(ranking);
                }
            }
        }
        return rankings;
    }

    public static Ranking toRanking(PodiumAthlete podiumAthlete) {
        // A null podium athlete yields null rather than an empty Ranking, which is what lets
        // toRankings filter it out.
        Ranking ranking = null;
        if (podiumAthlete != null) {
            ranking = new Ranking();
            ranking.setAverage(podiumAthlete.getAverage());
            ranking.setClub(podiumAthlete.getClub());
            ranking.setDorsal(podiumAthlete.getDorsal());
            ranking.setName(podiumAthlete.getName());
            ranking.setOfficialTime(podiumAthlete.getOfficialTime());
            ranking.setPos(podiumAthlete.getPos());
        }
        return ranking;
    }
}
