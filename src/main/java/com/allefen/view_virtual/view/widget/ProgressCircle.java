/*
 * Draws a progress ring: a full silver circle, with a green arc on top whose length is the current
 * fraction of 360 degrees. The arc is centred at the bottom and grows toward both sides.
 * setPercentage animates the stored fraction from its current value to the new one over one
 * second, redrawing on each frame. onSizeChanged computes the centre, radius and arc rectangle
 * that onDraw uses.
 */
package com.allefen.view_virtual.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.allefen.view_virtual.R;

public class ProgressCircle extends View {

    private float centerX, centerY;
    private float radius;

    private RectF arcRect;

    private Paint paintBG;
    private Paint paintProgress;

    /**
     * A fraction from 0 to 1, not a percentage. The animator updates it on every frame.
     */
    private float percentage = 0;
    private ValueAnimator valueAnimator = null;
    /**
     * Stroke width in pixels for both paints. It is also subtracted from the radius in
     * onSizeChanged.
     */
    private int strokeWidth = 40;

    public ProgressCircle(Context context) {
        super(context);
        init();
    }

    public ProgressCircle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressCircle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_HARDWARE, null);

        paintBG = new Paint();
        paintBG.setColor(ContextCompat.getColor(getContext(), R.color.silver));
        paintBG.setStyle(Paint.Style.STROKE);
        paintBG.setStrokeWidth(strokeWidth);
        paintBG.setStrokeCap(Paint.Cap.SQUARE);

        paintProgress = new Paint();
        paintProgress.setColor(ContextCompat.getColor(getContext(), R.color.medal_green));
        paintProgress.setStyle(Paint.Style.STROKE);
        paintProgress.setStrokeWidth(strokeWidth);
        paintProgress.setStrokeCap(Paint.Cap.BUTT);
    }

    /**
     * Input is clamped to 0 to 100 and divided by 100. A running animator is cancelled, and the
     * new one starts from the current fraction, so the ring never jumps. For example, at 0.25,
     * setPercentage(80) animates from 0.25 to 0.8.
     */
    public void setPercentage(int percentage){
        if(percentage < 0) percentage = 0;
        if(percentage > 100) percentage = 100;

        if(valueAnimator != null){
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofFloat(this.percentage, percentage / 100f);
        valueAnimator.addUpdateListener(animation -> {
            this.percentage = (float) animation.getAnimatedValue();
            invalidate();
        });
        valueAnimator.setDuration(1000);
        valueAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        // Because the stroke is centred on the circle's path, subtracting the full width leaves a
        // gap of half a stroke at the edge. For example, a 200 by 300 view gives a centre of (100,
        // 150) and a radius of 60.
        radius = Math.min(centerX, centerY) - strokeWidth;
        arcRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawCircle(centerX, centerY, radius, paintBG);
        // Canvas angles run clockwise from three o'clock, so 90 is the bottom. Starting half the
        // sweep before it centres the arc there. For example, a fraction of 0.5 gives a start of 0
        // and a sweep of 180, which covers the lower half.
        canvas.drawArc(arcRect, -(percentage * 360f)/2f + 90, percentage * 360f, false, paintProgress);
    }
}
