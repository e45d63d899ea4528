/*
 * Display helpers: a dp-to-pixel conversion using the display metrics, a read of the system
 * animator duration scale, and colour-string parsing with a fallback.
 */
package com.allefen.view_live.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.provider.Settings;
import android.util.TypedValue;

import com.allefen.core_commons.base.utils.StringUtils;

public class DisplayUtils {

    public static float dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    public static float getAnimationDurationScale(Context context) {
        // Falls back to 1f when the setting is absent; a value of 0 means the user has turned
        // animations off.
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
    }

    /**
     * Returns defaultColor for an empty string and whenever Color.parseColor rejects the format,
     * so an input like "#12" yields the default instead of throwing.
     */
    public static int strToColor(String color, int defaultColor) {
        try {
            if (StringUtils.isEmpty(color))
                return defaultColor;
            else
                return Color.parseColor(color);
        } catch (Exception e) {
            return defaultColor;
        }
    }
}
