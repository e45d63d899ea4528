package com.allefen.core_sportmaniacs.model.club;

import java.util.ArrayList;

/**
 * Answer of the clubs request.
 */
public class ClubResponse {

    /**
     * Unlike most answers there is no status and no isOk; only data is read.
     */
    private ArrayList<Club> data;

    public ArrayList<Club> getData() {
        return data;
    }
}
