package com.allefen.core_sportmaniacs.model.race;

import java.util.ArrayList;

/**
 * Answer of the prefetched race list. No caller reads it beyond the repository.
 */
public class RacePrefetchResponse {

    /**
     * Same shape as RaceGroupResponse, also without getters.
     */
    private String status;
    private ArrayList<RaceGroup> data;
}
