/*
 * Converts dp to whole pixels by display density, rounding to nearest through the added 0.5.
 */
package com.allefen.view_rankings.util;

import android.content.Context;

public class ScaleSizeUtil {

    public static int convertDpToPx(int pixels, Context ctx) {
        return (int) ((pixels * ctx.getResources().getDisplayMetrics().density) + 0.5f);
    }
}
