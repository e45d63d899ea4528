package com.allefen.core_sportmaniacs;

import static com.allefen.core_sportmaniacs.Calls.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.Category;
import com.allefen.core_sportmaniacs.model.ranking.Podium;
import com.allefen.core_sportmaniacs.model.ranking.PodiumAthlete;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.ranking.RankingData;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.repository.ranking.RankingRepository;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.ranking.RankingServiceImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Rankings of an event, its summary and podium; then RankingServiceImpl's filter rules. */
@RunWith(RobolectricTestRunner.class)
public class RankingsTest {

    private RankingService rankings;

    @Before
    public void setUp() throws Exception {
        rankings = Calls.factory().provideRankingService();
    }

    /**
     * Takes rows that are either Ranking or PodiumAthlete; anything else would fail the cast.
     * Returns the list's toString form, for example [2, 1, 3].
     */
    private static String dorsals(List<?> rows) {
        List<String> dorsals = new ArrayList<>();
        for (Object row : rows) {
            dorsals.add(row instanceof Ranking ? ((Ranking) row).getDorsal() : ((PodiumAthlete) row).getDorsal());
        }
        return dorsals.toString();
    }

    /**
     * Event 1011 and English are fixed; the service is a parameter so both the factory's service
     * and serviceOver's can be filtered.
     */
    private List<Ranking> filtered(RankingService service, String filter, boolean summary) throws InterruptedException {
        return Calls.<List<Ranking>>call(a -> service.getAthletesByFilter("1011", "en", filter, summary, a)).value;
    }

    @Test
    public void rankingOfAnEventByCategoryAndGender() throws Exception {
        RankingData data = Calls.<RankingResponse>call(a -> rankings.get("1011", "en", a)).value.getData();
        // Rows come in position order: dorsal 2 is first with pos 1, ahead of dorsals 1 and 3.
        assertEquals("[2, 1, 3]", dorsals(data.getRankings()));
        Ranking first = data.getRankings().get(0);
        assertEquals("Ben Carter 02:41:05 1 3:49/km", first.getName() + " " + first.getOfficialTime() + " " + first.getPos() + " " + first.getAverage());
        List<String> keys = new ArrayList<>();
        for (Category category : data.getCategories()) {
            keys.add(category.getKey());
        }
        // The empty key is listed first, before the category keys and then the gender keys.
        assertEquals("[, SEN, VET, gender_F, gender_M]", keys.toString());

        List<Ranking> veterans = filtered(rankings, "VET", false);
        assertEquals("[3]", dorsals(veterans));
        // Dorsal 3 is third overall, but first among veterans, so the position within the category
        // is 1.
        assertEquals("1", veterans.get(0).getPositionBasedOnCategory("VET"));
        assertEquals("[1]", dorsals(filtered(rankings, "gender_F", false)));
    }

    @Test
    public void summaryWithItsPodiumsAndClubCounts() throws Exception {
        RankingData summary = Calls.<RankingResponse>call(a -> rankings.getSummary("1012", "en", a)).value.getData();
        // A summary carries podiums instead of a ranking list.
        assertEquals(null, summary.getRankings());
        Podium general = summary.getPodium().get(0);
        // The general podium has the empty id and comes first.
        assertEquals("", general.getId());
        assertEquals("[202, 201, 203]", dorsals(general.getAthletes()));
        assertEquals("Felix Gomez 01:22:15", general.getAthletes().get(0).getName() + " " + general.getAthletes().get(0).getOfficialTime());

        // The average of the clubs is counted from the club participation summary.
        Map<String, Integer> clubs = Calls.<Map<String, Integer>>call(a -> rankings.getSummaryCounts("1012", "en", "ClubAverage", a)).value;
        assertEquals("{Harriers Norte=1, Road Runners=1, Trail Club=1}", clubs.toString());
    }

    /** A repository that answers every ranking read with one response. */
    private static RankingServiceImpl serviceOver(RankingResponse response) {
        // Every callback runs at once on the caller's thread, so getAthletesByFilter answers
        // before the call returns. The disk is reported fresh and invalidateAll does nothing.
        // getAthletes hands over the response's own list, which is what lets the empty filter be
        // checked by identity.
        return new RankingServiceImpl(new RankingRepository() {
            public void isDiskObsolete(String event, String lang, DefaultCallback<Boolean> callback) {
                callback.onSuccess(false);
            }

            public void get(String event, String lang, DefaultCallback<RankingResponse> callback) {
                callback.onSuccess(response);
            }

            public void getAthletes(String event, String lang, DefaultCallback<ArrayList<Ranking>> callback) {
                callback.onSuccess(response.getData().getRankings());
            }

            public void getSummary(String event, String lang, DefaultCallback<RankingResponse> callback) {
                callback.onSuccess(response);
            }

            public void getFull(String event, String lang, DefaultCallback<RankingResponse> callback) {
                callback.onSuccess(response);
            }

            public void invalidateAll() {
            }
        });
    }

    @Test
    public void filtersMatchTheWholeGenderKeyOrTheCategoryAndEmptyKeepsAll() throws Exception {
        RankingResponse response = json("{'status':'ok','data':{'Rankings':["
                + "{'dorsal':'1','gender':'gender_F','category_id':'F'},{'dorsal':'2','gender':'F','category_id':'VET'},"
                + "{'dorsal':'3','gender':'gender_M','category_id':'gender_F'}]}}", RankingResponse.class);
        RankingServiceImpl service = serviceOver(response);
        // gender_F keeps only dorsal 1. Dorsal 2 has gender F, which is not the whole key, and
        // dorsal 3 has gender_F only as its category, while its gender is gender_M.
        assertEquals("[1]", dorsals(filtered(service, "gender_F", false)));
        // VET matches dorsal 2 by its category.
        assertEquals("[2]", dorsals(filtered(service, "VET", false)));
        // An empty filter returns the repository's list itself, unfiltered.
        assertSame(response.getData().getRankings(), filtered(service, "", false));
    }

    @Test
    public void summaryWithoutRankingsFallsBackToTheFirstGeneralPodium() throws Exception {
        RankingResponse response = json("{'status':'ok','data':{'Podium':["
                + "{'id':'gender_F','athletes':[{'pos':'1','dorsal':'9'}]},"
                + "{'athletes':[{'pos':'1','dorsal':'5','name':'Pat','officialTime':'01:00:00'},{'pos':'2','dorsal':'6'}]},"
                + "{'id':'','athletes':[{'pos':'1','dorsal':'7'}]}]}}", RankingResponse.class);
        // With no Rankings and a null filter, the rows come from the first podium without a gender
        // id. That is the second podium, whose id is absent, so it wins over the later one with id
        // "" and gives dorsals 5 and 6.
        List<Ranking> rows = filtered(serviceOver(response), null, true);
        assertEquals("[5, 6]", dorsals(rows));
        // Each podium athlete becomes a Ranking that keeps its name, official time and position.
        assertEquals("Pat 01:00:00 1", rows.get(0).getName() + " " + rows.get(0).getOfficialTime() + " " + rows.get(0).getPos());

        RankingResponse refused = json("{'status':'ko'}", RankingResponse.class);
        // A ko status makes the filtered call answer not ok instead of returning an empty list.
        assertFalse(Calls.<List<Ranking>>call(a -> serviceOver(refused).getAthletesByFilter("1011", "en", "", true, a)).ok);
    }
}
