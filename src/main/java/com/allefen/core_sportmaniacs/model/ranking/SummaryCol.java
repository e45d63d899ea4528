package com.allefen.core_sportmaniacs.model.ranking;

import java.io.Serializable;

/**
 * A column header of a summary table.
 */
public class SummaryCol implements Serializable {

    /**
     * Only the header text is kept for each column.
     */
    private String name;

    public String getName() {
        return name;
    }
}
