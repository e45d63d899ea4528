/*
 * A "3, 2, 1, Go" countdown overlay built from four stacked text views. start hides all four and
 * then steps through them on a one-second handler chain: each step slides the previous label out
 * and zooms the next one in. The optional end listener runs one second after "Go" appears, about
 * four seconds after start. Detaching removes any steps not yet run.
 */
package com.allefen.view_virtual.view.widget;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allefen.view_virtual.R;

public class Count321Go extends FrameLayout {

    private TextView cGo;
    private TextView c1;
    private TextView c2;
    private TextView c3;

    /**
     * Carries the chain of one-second steps, so onDetachedFromWindow can cancel the rest of a
     * running countdown.
     */
    private Handler handler;
    /**
     * This may be null; startAction1Go checks for it before calling.
     */
    private Runnable onEndAnimationListener;

    public Count321Go(Context context) {
        super(context);
        init();
    }

    public Count321Go(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Count321Go(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        handler = new Handler();

        // The layout is attached to this FrameLayout, so the findViewById calls below search the
        // inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.vv_widget_count321go, this, true);

        cGo = findViewById(R.id.textViewCGO);
        c1 = findViewById(R.id.textViewC1);
        c2 = findViewById(R.id.textViewC2);
        c3 = findViewById(R.id.textViewC3);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Removing all messages stops the chain midway, and the end listener is not called for
            // a countdown cut short.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception ignored){}

        super.onDetachedFromWindow();
    }

    public void setOnEndAnimationListener(Runnable onEndAnimationListener) {
        this.onEndAnimationListener = onEndAnimationListener;
    }

    /**
     * Hiding all four labels first lets a second call restart cleanly from "3", even if a previous
     * run left "Go" visible.
     */
    public void start() {
        cGo.setVisibility(View.GONE);
        c1.setVisibility(View.GONE);
        c2.setVisibility(View.GONE);
        c3.setVisibility(View.GONE);

        animateOutIn(c3);
        // Each step is queued 1000 ms after the previous one, while each animation lasts 500 ms,
        // so a label stays still for about half a second before the next step.
        handler.postDelayed(this::startAction32, 1000);
    }

    private void startAction32() {
        animateInOut(c3);
        animateOutIn(c2);

        handler.postDelayed(this::startAction21, 1000);
    }

    private void startAction21() {
        animateInOut(c2);
        animateOutIn(c1);

        handler.postDelayed(this::startAction1Go, 1000);
    }

    private void startAction1Go() {
        animateInOut(c1);
        animateOutIn(cGo);

        handler.postDelayed(() -> {
            if(onEndAnimationListener != null)
                onEndAnimationListener.run();
        }, 1000);
    }

    /**
     * A label starts invisible at four times its size and shrinks to normal size while fading in
     * over 500 ms.
     */
    private void animateOutIn(View view) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.setScaleX(4f);
        view.setScaleY(4f);
        // This resets the leftward slide that animateInOut may have left on the view.
        view.setTranslationX(0f);

        view.animate()
            .setListener(null)
            .alpha(1f)
            .setDuration(500)
            .scaleX(1f)
            .scaleY(1f)
            .start();
    }

    private void animateInOut(View view) {
        view.animate()
                .alpha(0f)
                .setDuration(500)
                .translationX(-view.getWidth())
                .setListener(new Animator.AnimatorListener() {
                    @Override public void onAnimationStart(Animator animation) {}
                    // The label is set to GONE only after the fade ends, so it no longer takes up
                    // space in the overlay.
                    @Override public void onAnimationEnd(Animator animation) { view.setVisibility(View.GONE); }
                    @Override public void onAnimationCancel(Animator animation) {}
                    @Override public void onAnimationRepeat(Animator animation) {}
                })
                .start();
    }

}
