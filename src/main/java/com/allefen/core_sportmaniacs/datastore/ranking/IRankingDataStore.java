package com.allefen.core_sportmaniacs.datastore.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;

/**
 * A source of rankings of an event (memory, disk or server): short ranking, full ranking and
 * summary. A store without the data answers onFailure(null, 0); the Bounced methods hand it what
 * another store fetched.
 */
public interface IRankingDataStore {

    void get(String eventId, String lang, DefaultCallback<RankingResponse> callback);

    /**
     * Keyed by event and language; the summary and full rankings each have their own Bounced
     * method.
     */
    void getBounced(String eventId, String lang, RankingResponse responseBody);

    void getSummary(String eventId, String lang, DefaultCallback<RankingResponse> callback);

    void getSummaryBounced(String eventId, String lang, RankingResponse responseBody);

    void getFull(String eventId, String lang, DefaultCallback<RankingResponse> callback);

    void getFullBounced(String eventId, String lang, RankingResponse responseBody);

    /**
     * There is no Bounced twin, so last-modification answers are not handed between stores.
     */
    void getLastModification(String eventId, String lang, DefaultCallback<RankingModificationResponse> callback);

    /**
     * Clears the rankings of every event at once.
     */
    void invalidateAll();
}
