/*
 * Checks the ranking service in two ways: counted and paged calls against the API for overall,
 * interval and team rankings, and the on-device methods filterRanking and sortRankingList on lists
 * parsed from JSON. Paged calls take a page number and a page size, so pages 1 and 2 of size 2
 * together cover the four athletes counted first. The on-device tests make no calls; followed()
 * builds a new list each time, so one filter call cannot affect the next.
 */
package com.allefen.core_copernico;

import static com.allefen.core_copernico.Live.RACE;
import static com.allefen.core_copernico.Live.json;
import static com.allefen.core_copernico.Live.value;
import static org.junit.Assert.assertEquals;

import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.RankingCountResponse;
import com.allefen.core_copernico.model.RankingResponse;
import com.allefen.core_copernico.model.Team;
import com.allefen.core_copernico.model.TeamResponse;
import com.allefen.core_copernico.service.ranking.RankingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rankings and team rankings, counted and paged; then the service's own filtering and sorting. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    private RankingService rankings;

    @Before
    public void setUp() throws Exception {
        rankings = Live.factory().provideRankingService();
    }

    /**
     * Renders each row as bib:position so order and places are checked in one string.
     */
    private static String rows(List<Ranking> rows) {
        List<String> text = new ArrayList<>();
        for (Ranking row : rows) {
            text.add(row.getDorsal() + ":" + row.getPos());
        }
        return text.toString();
    }

    @Test
    public void rankingIsCountedThenReadPageByPage() throws Exception {
        assertEquals(4, Live.<RankingCountResponse>value(a -> rankings.getRankingAthletesCount(RACE, "Marathon", "all", a)).getData());
        String first = rows(Live.<RankingResponse>value(a -> rankings.getRankingAthletes(RACE, "Marathon", "all", 1, 2, a)).getData());
        String second = rows(Live.<RankingResponse>value(a -> rankings.getRankingAthletes(RACE, "Marathon", "all", 2, 2, a)).getData());
        // Page 1 holds places 1 and 2; page 2 holds place 3 and then the athlete with position 0,
        // who is listed last.
        assertEquals("[102:1, 101:2] [103:3, 104:0]", first + " " + second);

        // The group argument also takes a filter such as gender:female; the second row there is an
        // athlete still on course, at 21K with a location and 5700000 ms.
        Ranking running = Live.<RankingResponse>value(a -> rankings.getRankingAthletes(RACE, "Marathon", "gender:female", 1, 10, a)).getData().get(1);
        assertEquals("21K Castellana 5700000", running.getSplit() + " " + running.getLocation() + " " + running.getTime());
    }

    @Test
    public void rankingAtAnIntervalPlacesWithinTheFilter() throws Exception {
        // The filter takes the form attribute:key:value, and the 10K places are counted within it,
        // so bibs 102 and 104 get 1 and 2.
        String filter = "attribute:club:Track Team";
        assertEquals(2, Live.<RankingCountResponse>value(a -> rankings.getRankingAthletesCount(RACE, "Marathon", "10K", filter, a)).getData());
        ArrayList<Ranking> page = Live.<RankingResponse>value(a -> rankings.getRankingAthletes(RACE, "Marathon", "10K", filter, 1, 10, a)).getData();
        assertEquals("[102:1, 104:2]", rows(page));
    }

    @Test
    public void teamsAreRankedByTheirBestTimes() throws Exception {
        // Teams grouped by the club attribute at 10K: the first has time 4500000 ms from 2 counted
        // athletes.
        assertEquals(2, Live.<RankingCountResponse>value(a -> rankings.getTeamAthletesCount(RACE, "Marathon", "club", "10K", a)).getData());
        ArrayList<Team> teams = Live.<TeamResponse>value(a -> rankings.getTeamAthletes(RACE, "Marathon", "club", "10K", 1, 10, a)).getData();
        Team first = teams.get(0);
        assertEquals("1 Runners Club 4500000 2", first.getPos() + " " + first.getName() + " " + first.getTime() + " " + first.getCounter());
        assertEquals("Track Team", teams.get(1).getName());
    }

    /**
     * Athlete 3 has a capitalised "Female", no attributes and no 10K entry; these gaps drive the
     * filter cases below.
     */
    private static ArrayList<DataAthlete> followed() {
        return new ArrayList<>(Arrays.asList(
                json("{'id':'1','dorsal':'1','gender':'male','category':'Senior','attributes':{'club':'A'},"
                        + "'leader':{'pos':2,'time':900},'rankings':{'10K':{'pos':1,'time':200}}}", DataAthlete.class),
                json("{'id':'2','dorsal':'2','gender':'female','category':'Veteran','attributes':{'club':'B'},"
                        + "'leader':{'pos':1,'time':800},'rankings':{'10K':{'pos':2,'time':210}}}", DataAthlete.class),
                json("{'id':'3','dorsal':'3','gender':'Female','category':'Senior','leader':{'pos':0,'time':500}}", DataAthlete.class)));
    }

    @Test
    public void followedAthletesAreFilteredOnTheDevice() {
        // The gender match ignores case, since athlete 3's "Female" is kept; positions shown come
        // from each leader entry.
        assertEquals("[2:1, 3:0]", rows(rankings.filterRanking(followed(), "gender", "female").getData()));
        assertEquals("[1:2, 3:0]", rows(rankings.filterRanking(followed(), "category", "Senior").getData()));
        // "club:B" matches key and value, while a bare "club" keeps every athlete having that
        // attribute and drops athlete 3, which has none.
        assertEquals("[2:1]", rows(rankings.filterRanking(followed(), "attribute", "club:B").getData()));
        assertEquals("[1:2, 2:1]", rows(rankings.filterRanking(followed(), "attribute", "club").getData()));
        assertEquals("[1:2, 2:1, 3:0]", rows(rankings.filterRanking(followed(), "all", "").getData()));
        // With split 10K the positions come from rankings["10K"], and athlete 3, lacking that
        // entry, is dropped.
        assertEquals("[1:1, 2:2]", rows(rankings.filterRanking(followed(), "10K", "all", "").getData()));
    }

    @Test
    public void sortingPutsPlacesFirstThenUnrankedByTime() {
        List<Ranking> list = new ArrayList<>(Arrays.asList(
                json("{'dorsal':'a','pos':0,'time':700}", Ranking.class),
                json("{'dorsal':'b','pos':2,'time':900}", Ranking.class),
                json("{'dorsal':'c','pos':0}", Ranking.class),
                json("{'dorsal':'d','pos':1,'time':800}", Ranking.class),
                json("{'dorsal':'e','pos':0,'time':600}", Ranking.class)));
        // Positive positions come first in ascending order, then position 0 by ascending time with
        // the missing time last: d(1), b(2), e(600), a(700), c.
        rankings.sortRankingList(list, "all", "");
        assertEquals("[d:1, b:2, e:0, a:0, c:0]", rows(list));
    }
}
