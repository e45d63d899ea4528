package com.allefen.view_live.view.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle drawn behind an athlete's initials, in the athlete's colour.
 */
public class CircleView extends View {

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        fill.setColor(color);
        invalidate();
    }

    /**
     * A hex colour with or without its '#', as the API gives it ("0000FF"); an unreadable one
     * leaves the colour as it was.
     */
    public void setColor(String color) {
        try {
            // The "#" is added when missing, so "0000FF" becomes "#0000FF". A null string throws
            // NullPointerException from startsWith, and that is caught too.
            setColor(Color.parseColor(color.startsWith("#") ? color : "#" + color));
        } catch (IllegalArgumentException | NullPointerException e) {
            // keeps the current colour
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the smaller side, centred in the view. A 100×60 view draws radius 30
        // at (50, 30), with padding ignored.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, fill);
    }
}
