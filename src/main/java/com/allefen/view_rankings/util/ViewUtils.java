package com.allefen.view_rankings.util;

import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

public class ViewUtils {

    /**
     * Distance in pixels from the top of the enclosing scroll view's content to the top of the
     * view, summing the offsets of every parent up to the scroll view.
     */
    public static int getTopOffsetInScrollView(View view) {
        int offset = view.getTop();
        ViewParent parent = view.getParent();
        // Stops below the first ScrollView or NestedScrollView, whose own top is not added; with
        // no such ancestor, it sums up to the root view.
        while (parent instanceof View && !(parent instanceof ScrollView) && !(parent instanceof NestedScrollView)) {
            offset += ((View) parent).getTop();
            parent = parent.getParent();
        }
        return offset;
    }
}
