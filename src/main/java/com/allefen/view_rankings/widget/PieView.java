/*
 * Draws a ring chart where each value becomes an arc sized by its share of the total, laid end to
 * end clockwise from the top. onSizeChanged turns values, colors and view size into Element
 * objects, each caching its own Path and Paint. setValues calls onSizeChanged directly so new data
 * is rebuilt at once, and onDraw strokes the elements in order. setDegreeMax shortens or lengthens
 * the whole ring by recomputing every path. On finger lift, a touch outside the inner half-radius
 * is turned into an angle and reported as the index of the arc under it.
 */
package com.allefen.view_rankings.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.allefen.view_rankings.util.DisplayUtils;

import java.util.LinkedList;
import java.util.List;

public class PieView extends View {

    private static final int DEFAULT_COLORS[] = {0xFF0085FF, 0xFF67B4FF, 0xFF005BAF, 0xFF1D67FF};
    /**
     * Default and fallback sweep for a full ring, kept just short of 360.
     */
    private static final float CIRCLE_LIMIT = 359.9999F;

    private float strokeWidth;
    private List<Element> elements;
    private double[] values = null;
    private int[] colors = DEFAULT_COLORS;
    private float maxDegree = CIRCLE_LIMIT;
    private OnActionListener onActionListener;

    public interface OnActionListener {
        void onElementClicked(int position);
    }

    public PieView(Context context) {
        super(context);

        elements = new LinkedList<>();
        strokeWidth = 20;
        init();
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);

        elements = new LinkedList<>();
        strokeWidth = 20;
        init();
    }

    public PieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        elements = new LinkedList<>();
        strokeWidth = 20;
        init();
    }

    private void init() {
        // Placeholder data, so a fresh view draws two arcs of two thirds and one third before
        // setValues is called.
        values = new double[]{10, 5};
        colors = DEFAULT_COLORS;

        setClickable(true);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            double centerX = getMeasuredWidth()/2f;
            double centerY = getMeasuredHeight()/2f;

            double dx = centerX - event.getX();
            double dy = centerY - event.getY();

            double distance = getDistance(dx, dy);
            // Only touches farther out than half of the smaller half-dimension count, e.g. 50 px
            // from center in a 200 x 200 view; taps near the middle are ignored.
            double maxDistance = Math.min(centerX, centerY)*0.5;
            if (distance > maxDistance) {
                // Converts to degrees clockwise from the top, matching the arc layout. A touch
                // straight above center gives atan2 = 90, and (90 + 270) % 360 = 0. Straight right
                // gives 180, hence 90; straight left gives 0, hence 270.
                double angle = (Math.atan2(dy, dx)*180/Math.PI + 360 - 90)%360;

                onTouched(angle);
            }
        }

        return super.onTouchEvent(event);
    }

    private double getDistance(double dx, double dy) {
        return Math.sqrt(Math.pow(dx, 2) + Math.pow(dy,2));
    }

    private void onTouched(double angle) {
        if (elements == null || elements.size() <= 0) {
            return;
        }

        // Scales the angle back to data units. With values {10, 5} and a full ring, 90 degrees
        // gives 3.75, inside the first arc's 0..10, and 300 degrees gives 12.5, inside the second
        // arc's 10..15. Angles past a partial maxDegree exceed the total and match nothing.
        double percent = angle/(maxDegree != 0?maxDegree:CIRCLE_LIMIT);
        double value = percent*elements.get(0).total;

        for (int index = 0; index < elements.size(); index++) {
            Element element = elements.get(index);

            // Ranges share endpoints, so a value exactly on a boundary goes to the earlier
            // element.
            if (element.sum <= value && (element.sum+element.value) >= value) {
                if (onActionListener != null) {
                    onActionListener.onElementClicked(index);
                }

                return;
            }
        }
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setValues(double[] values, int[] colors) {
        this.values = values;

        if (colors == null) {
            this.colors = DEFAULT_COLORS;
        } else {
            this.colors = colors;
        }

        // Rebuilds with the current size. Before layout that size is 0 x 0, and the real one
        // arrives later through the framework's own call.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
    }

    public void setValues(double[] values) {
        setValues(values, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        elements.clear();

        if (values != null) {
            double total = 0;
            double sum = 0;
            float currentStrokeWidth;

            currentStrokeWidth = strokeWidth;
            for (double value : values) {
                total += value;
            }

            int[] colorsToUse = colors;
            // With three or more values each following ring gets thinner
            float spaceBetweenCircles = values.length==0?0:currentStrokeWidth/values.length;
            if (values.length < 3) {
                spaceBetweenCircles = 0;
            }

            for (int i = 0; i < values.length; i++) {
                // Colors repeat when there are more values than colors. sum is the running total
                // before this value, which sets where the arc starts.
                Element element = new Element(getContext(), values[i], total, sum, colorsToUse[i %colorsToUse.length], w, h, maxDegree, (int)(currentStrokeWidth-(i*spaceBetweenCircles)));

                elements.add(element);

                sum += values[i];
            }
        }
    }

    public void setDegreeMax(float degreeMax) {
        maxDegree = degreeMax;

        if (elements != null) {
            for (Element element : elements) {
                element.calcPath(maxDegree);
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (Element element : elements) {
            element.draw(canvas);
        }
    }

    private static class Element {

        public double value;
        public double total;
        public double sum;

        private int canvasWidth;
        private int canvasHeight;
        private Paint paint;
        private Path path;

        public Element(Context context, double pValue, double pTotal, double pSum, int color, int width, int height, float maxDegree, int strokeWidth) {
            paint = new Paint();
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DisplayUtils.dpToPx(context, strokeWidth));

            value = pValue;
            total = pTotal;
            sum = pSum;

            canvasWidth = width;
            canvasHeight = height;

            calcPath(maxDegree);
        }

        public void calcPath(float maxDegree) {
            float size = canvasWidth<canvasHeight?canvasWidth:canvasHeight;
            // The ring's centerline radius is three quarters of half the shorter side, so a 200 x
            // 300 view gets a radius of 75.
            float radiusCircle = 0.75f*size/2;

            if (path == null) {
                path = new Path();
            } else {
                path.reset();
            }

            RectF rectF = new RectF((canvasWidth/2f)-radiusCircle, (canvasHeight/2f)-radiusCircle,
                    (canvasWidth/2f)+radiusCircle, (canvasHeight/2f)+radiusCircle);

            // A gap of 1/360 of the sweep limit, about one degree for a full ring, is cut from the
            // end of each arc. E.g. with {10, 5}, the second arc starts at -90 + 240 = 150 and
            // sweeps 120 - 1 = 119.
            float gapAngle = 0.0027777778f*maxDegree;
            path.arcTo(rectF, getStartAngle(total, sum, maxDegree),
                    getSweepAngle(value, total, maxDegree) - gapAngle);
        }

        public void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        private float getStartAngle(double total, double sum, double maxDegree) {
            final double angle = -90;
            if (total == 0) {
                return (float) angle;
            }
            return (float)(angle + maxDegree*(sum/total));
        }

        private float getSweepAngle(double value, double total, double maxDegree) {
            if (total == 0) {
                return 0;
            }
            double newValue = value/total;
            return (float)(maxDegree*newValue);
        }
    }
}
