/*
 * Keeps ranking responses in memory in three separate caches, one each for the short ranking, the
 * summary and the full ranking, each keyed by event and language. Each read method looks up its
 * own cache. A hit goes to onSuccess, and a miss goes to onFailure with a null message and code 0.
 * The matching *Bounced method stores a response under the same key, and invalidateAll empties all
 * three caches together.
 */
package com.allefen.core_sportmaniacs.datastore.ranking;

import com.google.common.cache.Cache;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.CacheGenericDataStore;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;

public class CacheRankingDataStore extends CacheGenericDataStore implements IRankingDataStore {
    private Cache<String, RankingResponse> cacheRankingResponse;
    private Cache<String, RankingResponse> cacheRankingSummaryResponse;
    private Cache<String, RankingResponse> cacheRankingFullResponse;

    public CacheRankingDataStore(long timeExpirationOnMillis) {
        // All three caches get the same expiration value and the same second argument to
        // buildCache, so they differ only in which responses they hold.
        cacheRankingResponse = buildCache(timeExpirationOnMillis, 4);
        cacheRankingSummaryResponse = buildCache(timeExpirationOnMillis, 4);
        cacheRankingFullResponse = buildCache(timeExpirationOnMillis, 4);
    }

    /**
     * The arguments come language first, but the key starts with the race id: generateKey("es",
     * "42") gives "42.es". Every caller passes (lang, eventName), so reads and writes always meet
     * on the same key.
     */
    private String generateKey(String lang, String raceId) {
        return raceId + "." + lang;
    }

    @Override
    public void get(String eventName, String lang, DefaultCallback<RankingResponse> callback) {
        RankingResponse rankingResponse = cacheRankingResponse.getIfPresent(generateKey(lang, eventName));
        if (rankingResponse != null) {
            callback.onSuccess(rankingResponse);
        } else {
            // A miss goes to onFailure with a null message and code 0, not to onSuccess(null), so
            // the callback never receives a null ranking.
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void getBounced(String eventName, String lang, final RankingResponse responseBody) {
        cacheRankingResponse.put(generateKey(lang, eventName), responseBody);
    }

    @Override
    public void getSummary(String eventName, String lang, final DefaultCallback<RankingResponse> callback) {
        RankingResponse rankingResponse = cacheRankingSummaryResponse.getIfPresent(generateKey(lang, eventName));
        if (rankingResponse != null) {
            callback.onSuccess(rankingResponse);
        } else {
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void getSummaryBounced(String eventName, String lang, final RankingResponse responseBody) {
        cacheRankingSummaryResponse.put(generateKey(lang, eventName), responseBody);
    }

    @Override
    public void getLastModification(final String eventName, String lang, final DefaultCallback<RankingModificationResponse> callbackResponse) {
        // Modification times are not tracked in memory, so this always reports failure, even when
        // a ranking is cached.
        callbackResponse.onFailure(null, 0);
    }

    @Override
    public void getFull(String eventName, String lang, DefaultCallback<RankingResponse> rankingResponseDefaultCallback) {
        RankingResponse rankingResponse = cacheRankingFullResponse.getIfPresent(generateKey(lang, eventName));
        if (rankingResponse != null) {
            rankingResponseDefaultCallback.onSuccess(rankingResponse);
        } else {
            rankingResponseDefaultCallback.onFailure(null, 0);
        }
    }

    @Override
    public void getFullBounced(String eventName, String lang, final RankingResponse responseBody) {
        cacheRankingFullResponse.put(generateKey(lang, eventName), responseBody);
    }

    @Override
    public void invalidateAll() {
        cacheRankingFullResponse.invalidateAll();
        cacheRankingResponse.invalidateAll();
        cacheRankingSummaryResponse.invalidateAll();
    }
}
