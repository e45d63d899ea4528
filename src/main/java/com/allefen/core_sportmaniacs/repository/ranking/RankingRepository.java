package com.allefen.core_sportmaniacs.repository.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;

import java.util.ArrayList;

/**
 * Rankings of an event over memory, disk and server, with a check of whether the disk copy is
 * older than the server's.
 */
public interface RankingRepository {

    void isDiskObsolete(String event, String lang, DefaultCallback<Boolean> callback);

    void get(String event, String lang, DefaultCallback<RankingResponse> callback);

    /**
     * Only the ranking rows, without the rest of the response.
     */
    void getAthletes(String event, String lang, DefaultCallback<ArrayList<Ranking>> callback);

    void getSummary(String event, String lang, DefaultCallback<RankingResponse> callback);

    void getFull(String event, String lang, DefaultCallback<RankingResponse> callback);

    /**
     * No per-event variant: this clears every event and language together.
     */
    void invalidateAll();
}
