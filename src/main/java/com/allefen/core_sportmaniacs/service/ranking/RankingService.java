package com.allefen.core_sportmaniacs.service.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.ranking.Summary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rankings of an event: short and full ranking, the ranking rows filtered by category or gender,
 * and the event's summaries and statistics.
 */
public interface RankingService {

    /**
     * The short ranking; getFull gives the full one.
     */
    void get(String eventId, String language, DefaultCallback<RankingResponse> callback);

    /**
     * Only the rows, without the rest of the RankingResponse.
     */
    void getAthletes(String eventId, String language, DefaultCallback<ArrayList<Ranking>> callback);

    /**
     * filterBy is a category key: empty for all, "gender_..." for a gender, else a category id.
     * With summary the rows come from the summary (its general podium when it has no rows).
     */
    void getAthletesByFilter(String eventId, String language, String filterBy, boolean summary, DefaultCallback<List<Ranking>> callback);

    void getSummary(String eventId, String language, DefaultCallback<RankingResponse> callback);

    /**
     * One summary of the event, picked by its id.
     */
    void getSummaryById(String eventId, String language, String id, DefaultCallback<Summary> callback);

    /**
     * Counts by club or category of a participation summary, keyed by the row label.
     */
    void getSummaryCounts(String eventId, String language, String summaryId, DefaultCallback<Map<String, Integer>> callback);

    void getFull(String eventId, String language, DefaultCallback<RankingResponse> callback);
}
