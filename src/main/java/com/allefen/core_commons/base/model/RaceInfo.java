/*
 * Holds a Result plus a list of RaceInfoItem sections and finds a section by type, leaving the
 * match to RaceInfoItem.isType so that a gallery section can also answer for sponsors.
 */
package com.allefen.core_commons.base.model;

import java.util.List;

public class RaceInfo {

    private Result result;
    private List<RaceInfoItem> data;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public List<RaceInfoItem> getData() {
        return data;
    }

    public void setData(List<RaceInfoItem> data) {
        this.data = data;
    }

    /**
     * Returns the first matching item in list order, or null when data is null or nothing matches.
     */
    public RaceInfoItem getItemByType(String type) {
        if(data != null) {
            for (RaceInfoItem raceInfoItem : data) {
                if (raceInfoItem.isType(type)) {
                    return raceInfoItem;
                }
            }
        }
        return null;
    }
}
