package com.allefen.view_live.models;

/**
 * Which athletes the results show: all, only the followed ones, or the top ten plus the followed.
 */
public enum ResultFilterMany {
    /**
     * ResultsFilter starts at all.
     */
    all, favorites, ten_plus_favorites
}
