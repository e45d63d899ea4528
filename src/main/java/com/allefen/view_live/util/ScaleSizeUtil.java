/*
 * Converts dp to pixels by adding 0.5 before truncating to round, e.g. 10 dp at density 1.5 gives
 * 15.
 */
package com.allefen.view_live.util;

import android.content.Context;

public class ScaleSizeUtil {

    public static int convertDpToPx(int size, Context context) {
        return (int) (size * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
