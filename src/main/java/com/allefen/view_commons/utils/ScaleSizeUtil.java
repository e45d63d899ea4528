/*
 * Converts dp to pixels using the display density, and scales animation durations by the system
 * animator duration setting.
 */
package com.allefen.view_commons.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class ScaleSizeUtil {
    /**
     * Converts dp to pixels, rounded to nearest. For example, 10 at density
     * 2.75 gives 28.
     */
    public static int convertDpToPx(int number, Context context){
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (number *scale + 0.5f);
    }

    /**
     * Same conversion as convertDpToPx but unrounded: 10 dp at density 2.75 gives 27.5.
     */
    public static float dpToPx(Context context, int valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Falls back to 1 when the setting is absent. A value of 0 means animations are turned off.
     */
    public static float getAnimationDurationScale(Context context) {
        return Settings.Global.getFloat(context.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1);
    }

    /**
     * For example, scale 0.5 and 300 ms give 150 ms, and with animations off the result is 0.
     */
    public static float getAnimationDuration(Context context, int durationMillis) {
        return getAnimationDurationScale(context) * durationMillis;
    }
}
