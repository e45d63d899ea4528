/*
 * Each frame writes a linearly interpolated width into the view's layout parameters and requests a
 * layout pass. If setHeightMatchParent was given, it also forces the height to MATCH_PARENT. The
 * starting width is the view's width when the animation is constructed.
 */
package com.allefen.view_live.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that resizes the width of a view from its current width to a target width.
 */
public class ResizeWidthAnimation extends Animation {

    private int mWidth;
    private int mStartWidth;
    private View mView;
    private boolean setHeightMatchParent = false;

    public ResizeWidthAnimation(View view, int width, boolean setHeightMatchParent) {
        mView = view;
        mWidth = width;
        // Read at construction, so a view that has not been laid out yet reports 0 and the
        // animation grows from zero width.
        mStartWidth = view.getWidth();
        this.setHeightMatchParent = setHeightMatchParent;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // For example, going from 100 to 300 gives 200 at interpolatedTime 0.5. The int cast
        // truncates any fractional pixel.
        int newWidth = mStartWidth + (int) ((mWidth - mStartWidth) * interpolatedTime);
        // The view must already have layout parameters, which it gets once added to a parent.
        mView.getLayoutParams().width = newWidth;

        if (setHeightMatchParent) {
            mView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        mView.requestLayout();
    }

    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
