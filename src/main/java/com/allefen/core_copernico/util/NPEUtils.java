package com.allefen.core_copernico.util;

/**
 * Null-safe unboxing.
 */
public class NPEUtils {

    /**
     * The value, or def when it is null.
     */
    public static long toLong(Long value, long def) {
        // Unboxes only a non-null value; unboxing null throws NullPointerException.
        return value == null ? def : value;
    }
}
