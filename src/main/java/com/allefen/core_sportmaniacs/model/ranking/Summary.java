package com.allefen.core_sportmaniacs.model.ranking;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One statistic of an event (e.g. "ClubParticipation"): its id, a name to show, the kind of
 * chart (type) and a table of values.
 */
public class Summary implements Serializable {

    private String id;
    private String name;
    private String type;
    /**
     * Row cells are mixed; read them through SummaryRow.get with the type expected.
     */
    private SummaryData data;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public SummaryData getData() {
        return data;
    }

    /**
     * The table: column headers and rows.
     */
    public static class SummaryData implements Serializable {

        /**
         * Headers in column order; row cells line up with them by index.
         */
        private ArrayList<SummaryCol> cols;
        private ArrayList<SummaryRow> rows;

        public ArrayList<SummaryCol> getCols() {
            return cols;
        }

        public ArrayList<SummaryRow> getRows() {
            return rows;
        }
    }
}
