/*
 * Builds the query suffix for list requests: a "?filter=" prefix followed by a JSON object with
 * "where", "include" and "order" parts, set through chainable setters before generate() is called.
 * The where map pairs keys and values by index. Ordering goes either inside the JSON or, after
 * setOrderByAtFilterLevel, as a separate "&order=" suffix. Its output is meant to be appended
 * right after an endpoint URL, such as the filter argument of the async find method.
 */
package com.allefen.core_commons.base.dao.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterGenerator {

    /**
     * Prefix that generate() puts before the JSON; it is public and mutable, so callers can change
     * the query key.
     */
    public String addFilter = "?filter=";
    public String addOrder = "&order=";
    private String[] whereValues;
    private String[] whereKeys;
    private String orderBy;
    private boolean orderAsc;
    private String[] include;
    private boolean orderByAtFilterLevel;

    public String generate() {

        JSONObject jsonMainObject = new JSONObject();
        String orderByFilterLevelString = null;

        try {

            JSONObject jsonObject = null;
            // Keys and values must both be set and have equal lengths; otherwise jsonObject stays
            // null and no where clause is produced.
            if (whereValues != null && whereKeys != null && whereValues.length == whereKeys.length) {

                jsonObject = new JSONObject();
                for (int i = 0; i < whereKeys.length; i++) {
                    // The strings "true" and "false" become JSON booleans, so keys
                    // ("active","name") and values ("true","abc") give
                    // {"active":true,"name":"abc"}; every other value stays a JSON string.
                    if (whereValues[i].equals("true")) {
                        jsonObject.put(whereKeys[i], true);
                    } else if (whereValues[i].equals("false")) {
                        jsonObject.put(whereKeys[i], false);
                    } else {
                        jsonObject.put(whereKeys[i], whereValues[i]);
                    }
                }
            }
            // With org.json, putting a null value removes the key, so a missing or mismatched
            // where pair leaves "where" out entirely instead of writing null.
            jsonMainObject.put("where", jsonObject);

            if (include != null) {
                JSONArray jsonArray2 = new JSONArray();
                for (String anInclude : include) {
                    jsonArray2.put(anInclude);
                }
                jsonMainObject.put("include", jsonArray2);
            }

            if (orderBy != null) {
                if (orderByAtFilterLevel) {
                    if (orderAsc) {
                        orderByFilterLevelString = orderBy + " ASC";
                    } else {
                        orderByFilterLevelString = orderBy + " DESC";
                    }

                } else {
                    if (orderAsc) {
                        // A space is put before ASC or DESC, so orderBy "name" becomes "name ASC".
                        // The filter-level form gives "name ASC".
                        jsonMainObject.put("order", orderBy + " ASC");
                    } else {
                        jsonMainObject.put("order", orderBy + " DESC");
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With setOrderByAtFilterLevel("name", false) and nothing else set, the result is
        // "?filter={}&order=name DESC".
        if (orderByAtFilterLevel) {
            return addFilter + jsonMainObject.toString() + addOrder + orderByFilterLevelString.toString();
        }
        return addFilter + jsonMainObject.toString();
    }

    public FilterGenerator setOrderBy(String orderBy, boolean orderAsc) {
        this.orderBy = orderBy;
        this.orderAsc = orderAsc;
        return this;
    }

    public FilterGenerator setWhereKeys(String... keys) {
        this.whereKeys = keys;
        return this;
    }

    public FilterGenerator setWhereValues(String... values) {
        this.whereValues = values;
        return this;
    }

    public FilterGenerator setInclude(String... includeTypes) {
        this.include = includeTypes;
        return this;
    }

    /**
     * Unlike setOrderBy, this also switches the order into the separate "&order=" suffix, and the
     * flag stays on for later generate() calls.
     */
    public FilterGenerator setOrderByAtFilterLevel(String orderBy, boolean orderAsc) {
        this.orderBy = orderBy;
        this.orderAsc = orderAsc;
        orderByAtFilterLevel = true;
        return this;
    }

}
