/*
 * Both coordinates are boxed and may be null, so check them before unboxing.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

/**
 * A point of a route.
 */
public class Point implements Serializable {

    private Double lat;
    private Double lng;

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }
}
