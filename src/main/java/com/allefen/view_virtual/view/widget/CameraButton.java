/*
 * Builds a clickable frame holding a centred camera icon and a small square badge in its top end
 * corner; the badge stays hidden until showBadge(true).
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The round camera button of the tracking screens, with a dot that tells a photo can be taken.
 */
public class CameraButton extends FrameLayout {

    private final View badge;

    public CameraButton(Context context) {
        this(context, null);
    }

    public CameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        ImageView icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_menu_camera);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Ten density-independent pixels converted to pixels and truncated: at density 2.0 the
        // badge is 20 by 20 px, at 1.5 it is 15 by 15.
        int size = (int) (10 * getResources().getDisplayMetrics().density);
        badge = new View(context);
        badge.setBackgroundColor(0xFFE53935);
        // Starts hidden; showBadge only ever switches it between GONE and VISIBLE.
        badge.setVisibility(GONE);
        addView(badge, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }

    public void showBadge(boolean show) {
        badge.setVisibility(show ? VISIBLE : GONE);
    }
}
