package com.allefen.view_rankings.util;

import android.content.Context;
import android.provider.Settings;
import android.util.TypedValue;

public class DisplayUtils {

    /**
     * Converts density-independent pixels to pixels for the context's display; the result is
     * fractional.
     */
    public static float dpToPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns current animation scale in devices with Android >= SDK 17
     *
     * @return system animator duration scale, 1 if not set
     */
    public static float getAnimationDurationScale(Context context) {
        // Falls back to 1 when the global setting is absent.
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1);
    }

    /**
     * Get current duration of animations: the duration by parameter multiplied by the system animator duration scale
     * @param millis int: value in milliseconds
     * @return corresponding value in milliseconds depending on current system animation duration
     */
    public static float getAnimationDuration(Context context, int millis) {
        // With 300 ms and a scale of 0.5 this gives 150; a scale of 0 gives 0.
        return millis * getAnimationDurationScale(context);
    }
}
