package com.allefen.core_sportmaniacs.model.ranking;

import java.io.Serializable;

/**
 * Answer of the ranking, full ranking and summary requests; the cache and disk stores keep it as
 * is.
 */
public class RankingResponse implements Serializable {

    private String status;
    private RankingData data;

    /**
     * Only the exact lowercase "ok" counts; a missing status gives false.
     */
    public boolean isOk() {
        return "ok".equals(status);
    }

    public RankingData getData() {
        return data;
    }
}
