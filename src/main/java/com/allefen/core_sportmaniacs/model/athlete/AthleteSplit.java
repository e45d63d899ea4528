/*
 * Carries one split pass as read-only data; every figure except splitTimeInMs is text, so it
 * displays as given but needs parsing before any arithmetic.
 */
package com.allefen.core_sportmaniacs.model.athlete;

import java.io.Serializable;

/**
 * An athlete's pass through one split: times as display text ("-" when not reached), the time in
 * milliseconds, positions, average and the link of the video replay.
 */
public class AthleteSplit implements Serializable {

    private String split_id;
    private String split_name;
    private String splitTime;
    private String splitTimeNet;
    private String splitTimeLeg;
    /**
     * Boxed Long, so it is null when absent and unboxing it then throws NullPointerException; for
     * example 3723000 ms is 1 h 2 min 3 s.
     */
    private Long splitTimeInMs;
    private String average;
    /**
     * Positions are text, so string order puts "10" before "9"; parse them before sorting.
     */
    private String overallPosition;
    private String categoryPosition;
    private String genderPosition;
    private String videoRepeat;

    public String getSplit_id() {
        return split_id;
    }

    public String getSplit_name() {
        return split_name;
    }

    public String getSplitTime() {
        return splitTime;
    }

    public String getSplitTimeNet() {
        return splitTimeNet;
    }

    public String getSplitTimeLeg() {
        return splitTimeLeg;
    }

    public Long getSplitTimeInMs() {
        return splitTimeInMs;
    }

    public String getAverage() {
        return average;
    }

    public String getOverallPosition() {
        return overallPosition;
    }

    public String getCategoryPosition() {
        return categoryPosition;
    }

    public String getGenderPosition() {
        return genderPosition;
    }

    public String getVideoRepeat() {
        return videoRepeat;
    }
}
