package com.allefen.core_sportmaniacs.model.athlete;

import java.io.Serializable;

/**
 * The category an athlete runs in: id matches Category.key and Ranking.category_id.
 */
public class AthleteCategory implements Serializable {

    /**
     * Compared as text with Category.key, so equal ids need identical strings.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
