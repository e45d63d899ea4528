/*
 * An image button that fires its click only after a long press. Pressing starts the animated stop
 * drawable and schedules a click 1001 ms later; releasing or cancelling removes that pending click
 * and resets the drawable. While the finger is down, a handler loop invalidates the view every 10
 * ms so the animation keeps redrawing. Each release puts in a fresh copy of the drawable so the
 * next press animates from the start.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.allefen.view_virtual.R;

public class StopButton extends AppCompatImageView {

    /**
     * Carries the redraw loop, the long-touch action and the delayed drawable swap; all are
     * removed on detach.
     */
    private Handler handler;

    public StopButton(Context context) {
        super(context);
        init();
    }

    public StopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StopButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        handler = new Handler();
        setImageResource(R.drawable.vv_stop_button_animated);
        // Mutating keeps this button's animation state from being shared with other users of the
        // same drawable resource.
        getDrawable().mutate();
        postInvalidate();
        setOnTouchListener(new OnTouchListener() {
            // Press start time and whether the press is still active; touching stops the redraw
            // loop and makes sure stopClicked runs at most once per press.
            private long stopButtonLongTouchTime;
            private boolean touching = false;

            // Runs 1001 ms after a press; clearing touching here stops the release branch from
            // clicking a second time.
            private Runnable longTouch = () -> {
                if(touching) {
                    touching = false;

                    stopClicked();
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    stopButtonLongTouchTime = System.currentTimeMillis();
                    touching = true;
                    Drawable drawable = getDrawable();
                    if(drawable instanceof Animatable) {
                        ((Animatable) getDrawable()).start();
                    }
                    // Reposts itself every 10 ms while touching is true, so the loop ends on the
                    // first tick after release.
                    handler.postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            StopButton.this.invalidate();
                            if(touching) {
                                handler.postDelayed(this, 10);
                            }
                        }
                    }, 10);
                    // Removing first keeps a repeated down event from leaving two pending
                    // long-touch actions.
                    handler.removeCallbacks(longTouch);
                    handler.postDelayed(longTouch, 1001);
                } else if(event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    handler.removeCallbacks(longTouch);

                    // The platform drawable is reset on API 23 and up and only stopped below that,
                    // then replaced after 100 ms; the compat drawable is stopped and replaced at
                    // once.
                    if(getDrawable() instanceof AnimatedVectorDrawable) {
                        AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) getDrawable();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            drawable.reset();
                        } else {
                            drawable.stop();
                        }
                        try {
                            AnimatedVectorDrawableCompat.clearAnimationCallbacks(drawable);
                        }catch(Exception e) {}
                        handler.postDelayed(() -> {
                            setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.vv_stop_button_animated, null));
                            getDrawable().mutate();
                        }, 100);
                    }else if(getDrawable() instanceof AnimatedVectorDrawableCompat) {
                        AnimatedVectorDrawableCompat drawable = (AnimatedVectorDrawableCompat) getDrawable();
                        drawable.stop();
                        AnimatedVectorDrawableCompat.clearAnimationCallbacks(drawable);
                        setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.vv_stop_button_animated, null));
                        getDrawable().mutate();
                    }

                    // Still true means the long-touch action has not fired; an UP then clicks only
                    // if the hold time meets the threshold based on the animator duration scale,
                    // and a CANCEL never clicks.
                    if(touching) {
                        touching = false;

                        float time = System.currentTimeMillis() - stopButtonLongTouchTime;
                        if(event.getAction() == MotionEvent.ACTION_UP
                                && time >= Math.max(getAnimationDurationScale(getContext()), 100) * 1000) {
                            stopClicked();
                        }
                    }
                }

                return true;
            }
        });
    }

    /**
     * Reads the system animator duration scale, using 1 when the setting is missing.
     */
    private float getAnimationDurationScale(Context context) {
        return Settings.Global.getFloat( context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1);
    }

    /**
     * performClick sends the press to any OnClickListener set on the button.
     */
    private void stopClicked() {
        invalidate();

        performClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        try{
            handler.removeCallbacksAndMessages(null);
        }catch(Exception e){

        }
        super.onDetachedFromWindow();
    }
}
