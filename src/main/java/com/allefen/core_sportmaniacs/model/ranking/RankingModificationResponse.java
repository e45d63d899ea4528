package com.allefen.core_sportmaniacs.model.ranking;

import java.io.Serializable;

/**
 * When a ranking last changed, in milliseconds since the epoch; null when unknown.
 */
public class RankingModificationResponse implements Serializable {

    /**
     * Boxed, so it is null when unknown; unboxing it in a comparison throws.
     */
    private Long data;

    public Long getData() {
        return data;
    }

    public void setData(Long data) {
        this.data = data;
    }
}
