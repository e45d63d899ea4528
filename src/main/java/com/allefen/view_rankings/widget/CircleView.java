/*
 * Draws a circle filled with one colour and ringed with another, sized to the view's smaller side;
 * setColor changes both colours and redraws.
 */
package com.allefen.view_rankings.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle with a border, drawn behind an athlete's initials.
 */
public class CircleView extends View {

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setStyle(Paint.Style.FILL);
        border.setStyle(Paint.Style.STROKE);
        // A 2dp ring converted to pixels, for example 4px at density 2.
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setColor(int fillColor, int borderColor) {
        fill.setColor(fillColor);
        border.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, fill);
        // The ring is inset by half its width so it stays inside the view: a 48×40 view at density
        // 2 has radius 20 and a 4px ring drawn at radius 18, spanning 16 to 20.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - border.getStrokeWidth() / 2, border);
    }
}
