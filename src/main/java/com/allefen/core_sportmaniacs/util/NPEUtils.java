package com.allefen.core_sportmaniacs.util;

/**
 * Clas para evitar NPE con tipos primitivos
 */
public class NPEUtils {

    /**
     * A null input gives defaultValue. Otherwise the boxed value is unboxed.
     */
    public static long toLong(Long longValue, long defaultValue) {
        if (longValue == null)
            return defaultValue;
        else
            return longValue.longValue();
    }

}
