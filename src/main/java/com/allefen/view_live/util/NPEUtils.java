/*
 * Unboxes a Long and substitutes the given default for null, e.g. toLong(null, -1) returns -1.
 */
package com.allefen.view_live.util;

public class NPEUtils {

    public static long toLong(Long objLong, long defaultValue) {
        long l;

        if (objLong == null) {
            l = defaultValue;
        } else {
            l = objLong;
        }

        return l;
    }
}
