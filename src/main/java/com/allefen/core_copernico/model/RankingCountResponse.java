package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * Answer with the number of entries of a ranking under "data".
 */
public class RankingCountResponse implements Serializable {

    /**
     * A primitive, so an absent count reads as 0, never null.
     */
    private int data;

    public int getData() {
        return data;
    }
}
