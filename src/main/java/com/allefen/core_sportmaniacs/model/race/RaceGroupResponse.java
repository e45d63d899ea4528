package com.allefen.core_sportmaniacs.model.race;

import java.util.ArrayList;

/**
 * Answer of the races of an app group. No caller reads it beyond the repository.
 */
public class RaceGroupResponse {

    /**
     * There are no getters, so nothing outside reads these fields directly.
     */
    private String status;
    private ArrayList<RaceGroup> data;
}
