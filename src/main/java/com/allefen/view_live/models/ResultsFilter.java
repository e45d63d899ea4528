package com.allefen.view_live.models;

import java.io.Serializable;

/**
 * The results filter of one race and event, kept as JSON in the preferences. The filter starts at 0 (all); its
 * sub-choices are -1 while unset.
 */
public class ResultsFilter implements Serializable {

    public ResultFilterMany many = ResultFilterMany.all;
    public ResultFilter_Type type = ResultFilter_Type.leaders;
    public String teamType;
    public String interval;
    public int filter = 0;
    /**
     * -1 marks an unset sub-choice, so 0 stays a valid index for both.
     */
    public int filter_aux = -1;
    public int filter_aux2 = -1;
    public String race;
    /**
     * Starts at 0, the first event of the race.
     */
    public int eventPos;
}
