/*
 * Stands in for a ranking store that never has data. Every read reports failure with a null
 * message and code 0, and every write and invalidateAll is ignored.
 */
package com.allefen.core_sportmaniacs.datastore.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;

public class MockRankingDataStore implements IRankingDataStore {
    @Override
    public void get(String eventId, String language, DefaultCallback<RankingResponse> defaultCallback) {
        // Reporting failure rather than success with null means callers never receive a
        // RankingResponse from this store.
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void getFull(String eventId, String language, DefaultCallback<RankingResponse> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void getSummary(String eventId, String language, DefaultCallback<RankingResponse> defaultCallback) {
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void getLastModification(String eventName, String lang, DefaultCallback<RankingModificationResponse> callbackResponseDefaultCallback) {
        callbackResponseDefaultCallback.onFailure(null, 0);
    }

    /**
     * Writes are dropped, so a later read still fails.
     */
    @Override
    public void getBounced(String eventName, String language, RankingResponse responseBody) {

    }

    @Override
    public void getSummaryBounced(String eventName, String language, RankingResponse responseBody) {

    }

    @Override
    public void getFullBounced(String eventName, String language, RankingResponse responseBody) {

    }

    @Override
    public void invalidateAll() {

    }
}
