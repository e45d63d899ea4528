package com.allefen.view_rankings.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.allefen.view_rankings.util.DisplayUtils;

/**
 * The class <tt>PodiumStepView</tt> provides a basic implementation of a view to manage the basic
 * podium background of the top 3 athletes of a ranking.
 */
public class PodiumStepView extends View {

    /** Off-screen bitmap holding the gradient path when the shadow is enabled. */
    private Bitmap bitmap = null;
    /** Whether the view draws a shadow behind the step. */
    private boolean hasShadow = false;

    private Paint paint;
    private Paint shadowPaint;
    private Paint gradientPaint;

    private Path path;

    /** The integer attribute 'colorTop' establishes up the current color of the top. */
    private int colorTop;
    /** The integer attribute 'colorBottom' establishes up the current color of the bottom. */
    private int colorBottom;

    /**
     * Constructor.
     * @param context The {@link Context} we have.
     */
    public PodiumStepView(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor.
     * @param context The {@link Context} we have.
     * @param attrs The {@link AttributeSet} we have.
     */
    public PodiumStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Constructor.
     * @param context The {@link Context} we have.
     * @param attrs The {@link AttributeSet} we have.
     * @param defStyleAttr The default style attribute.
     */
    public PodiumStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The method 'setColors' establishes the current color of this view.
     * @param clTop The integer of the top color.
     * @param clBot The integer of the bottom color.
     */
    public void setColors(int clTop, int clBot) {
        colorTop = clTop;
        colorBottom = clBot;
    }

    /**
     * The method 'calculatePath' calculates the path of this view.
     */
    private void calculatePath() {
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }

        // The left edge starts 30 dp down and the right edge 5 dp down, which makes the top edge
        // slope up to the right; the 5 dp inset on both sides leaves room for the blurred shadow.
        float dpShadowHeight = DisplayUtils.dpToPx(getContext(), 30);
        float dpOffset = DisplayUtils.dpToPx(getContext(), 5);

        path.moveTo(dpOffset, dpShadowHeight);
        path.lineTo(getWidth() - dpOffset, dpOffset);
        path.lineTo(getWidth() - dpOffset, getHeight());
        path.lineTo(dpOffset, getHeight());
        path.close();
    }

    /**
     * The method 'init' implements the basic actions to initialize this view.
     */
    private void init() {
        // The blur mask filter below is applied only under software rendering, so the view keeps a
        // software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        float blurRadius = DisplayUtils.dpToPx(getContext(), 5);

        paint = new Paint();
        // Default yellow top-to-bottom colours, used until setColors is called.
        setColors(0xFFF3E431, 0xFFCEC230);

        shadowPaint = new Paint();
        shadowPaint.setColor(0x1F000000);
        shadowPaint.setDither(true);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        setLayerType(View.LAYER_TYPE_SOFTWARE, shadowPaint);

        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setDither(true);
        gradientPaint.setStyle(Paint.Style.FILL);
        setLayerType(View.LAYER_TYPE_SOFTWARE, gradientPaint);

        // At construction the height is usually 0, so this gradient and path are placeholders;
        // onSizeChanged rebuilds both with the real size.
        generateGradientPaint(getHeight());
        calculatePath();
    }

    /**
     * The method 'initBitmap' implements the basic actions to initialize the bitmap of this view.
     * @param width The width of the bitmap.
     * @param height The height of the bitmap.
     */
    private void initBitmap(int width, int height) {
        // A bitmap is kept only while the shadow is on and the size is non-zero; createBitmap with
        // a zero dimension throws.
        if (hasShadow && width != 0 && height != 0) {
            if (bitmap != null) {
                // The existing bitmap is reused and reconfigured only when the size differs;
                // otherwise it keeps its pixels as they are.
                if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                    try {
                        bitmap.reconfigure(width, height, Bitmap.Config.ARGB_4444);
                    } catch (IllegalArgumentException e) {
                        bitmap.recycle();
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                    }
                    bitmap.eraseColor(Color.TRANSPARENT);
                }
            } else {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                bitmap.eraseColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * The method 'generateGradientPaint' generates the gradient background of this view.
     * @param height The height of the gradient.
     */
    private void generateGradientPaint(int height) {
        // The gradient runs vertically from y = 0 to the view height and is clamped beyond that,
        // so it must be rebuilt whenever the height changes.
        LinearGradient gradient = new LinearGradient(0, 0, 0, height, colorTop, colorBottom, Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradient);
    }

    /**
     * The method 'drawPathInBitmap' draws the gradient path into the off-screen bitmap.
     */
    private void drawPathInBitmap() {
        // The gradient path is drawn into the bitmap once per size or colour change and then
        // blitted in onDraw, which draws it above the shadow.
        if (bitmap != null && hasShadow) {
            Canvas bitmapCanvas = new Canvas(bitmap);
            bitmapCanvas.drawPath(path, gradientPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Path and gradient are rebuilt before the bitmap so the bitmap is drawn with the current
        // geometry.
        setColors(colorTop, colorBottom);
        calculatePath();
        generateGradientPaint(h);
        initBitmap(w, h);
        drawPathInBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(hasShadow) {
            // The shadow is the same path shifted 1 dp right and down and blurred, painted before
            // the step so the step covers most of it.
            float dpShadowOffset = DisplayUtils.dpToPx(getContext(), 1);
            if (path != null) {
                canvas.save();
                canvas.translate(dpShadowOffset, dpShadowOffset);
                canvas.drawPath(path, shadowPaint);
                canvas.restore();
            }
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, paint);
            }
        }else if(path != null){
            canvas.drawPath(path, gradientPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void finalize() throws Throwable {
        finalizeBitmap();
        super.finalize();
    }

    /**
     * The method 'finalizeBitmap' finalizes the current bitmap of this view.
     */
    private void finalizeBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * The method 'hasShadow' establishes if this view has shadow.
     * @param hasShadow Whether this view draws a shadow.
     */
    public void hasShadow(boolean hasShadow){
        // Repeated calls with the same value do nothing; switching on rebuilds the bitmap for the
        // current size, and switching off releases it.
        if(this.hasShadow != hasShadow) {
            this.hasShadow = hasShadow;
            if(hasShadow){
                onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
            }else{
                finalizeBitmap();
            }
        }
    }
}
