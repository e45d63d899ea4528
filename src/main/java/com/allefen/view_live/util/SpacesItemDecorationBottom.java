package com.allefen.view_live.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the cells of a grid of the given number of columns evenly; the space is given in dp. With
 * includeEdge the outer edges get the space as well.
 */
public class SpacesItemDecorationBottom extends RecyclerView.ItemDecoration {

    private final int space;
    private final int spanCount;
    private final boolean includeEdge;

    public SpacesItemDecorationBottom(int spaceDp, Context context, int spanCount, boolean includeEdge) {
        // Stored in pixels, so every offset below is in pixels.
        this.space = ScaleSizeUtil.convertDpToPx(spaceDp, context);
        this.spanCount = spanCount;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // spanCount must not be zero, or this throws ArithmeticException. Position 7 in a 3-column
        // grid lands in column 1.
        int column = position % spanCount;
        if (includeEdge) {
            // Multiplying before dividing keeps rounding small. With 3 columns and 30 px: column 0
            // gets 30/10, column 1 gets 20/20 and column 2 gets 10/30, so every gap and both edges
            // are 30 and each cell gives up 40.
            outRect.left = space - column * space / spanCount;
            outRect.right = (column + 1) * space / spanCount;
            if (position < spanCount) {
                outRect.top = space;
            }
            outRect.bottom = space;
        } else {
            // With 3 columns and 30 px: column 0 gets 0/20, column 1 gets 10/10 and column 2 gets
            // 20/0, so inner gaps are 30 and the edges are flush.
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
            // The first row gets no top offset, so space only appears between rows.
            if (position >= spanCount) {
                outRect.top = space;
            }
        }
    }
}
