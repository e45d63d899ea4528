package com.allefen.core_sportmaniacs.model.ranking;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of a summary table, a JSON array of mixed cells: a String label first, then numbers
 * (Double) or lists of numbers (List of Double). get(i) returns the cell as the type the caller
 * asks for.
 */
@JsonAdapter(SummaryRow.Adapter.class)
public class SummaryRow implements Serializable {

    private final ArrayList<Object> cells = new ArrayList<>();

    /**
     * Unchecked cast: a wrong T fails only where the value is used, with a ClassCastException,
     * e.g. String s = row.get(1) on a Double cell.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(int index) {
        return (T) cells.get(index);
    }

    public int size() {
        return cells.size();
    }

    /**
     * Reads and writes the row as a plain JSON array, cells parsed as Gson does for Object.
     */
    static final class Adapter extends TypeAdapter<SummaryRow> {

        /**
         * Gson's Object adapter reads every number as Double, even whole ones, so 3 reads as 3.0.
         */
        private final TypeAdapter<Object> cellsAdapter = new Gson().getAdapter(Object.class);

        @Override
        public void write(JsonWriter out, SummaryRow row) throws IOException {
            if (row == null) {
                out.nullValue();
            } else {
                // Writes the cells as a JSON array, so read and write give back the same row.
                cellsAdapter.write(out, row.cells);
            }
        }

        @Override
        public SummaryRow read(JsonReader in) throws IOException {
            Object value = cellsAdapter.read(in);
            // A JSON null gives a null row, not an empty one.
            if (value == null) {
                return null;
            }
            SummaryRow row = new SummaryRow();
            // A value that is not an array becomes a one-cell row instead of failing.
            if (value instanceof List) {
                row.cells.addAll((List<?>) value);
            } else {
                row.cells.add(value);
            }
            return row;
        }
    }
}
