/*
 * An image button that raises a click only after being held down, while its drawable plays an
 * animation. A press records the start time, starts the drawable if it animates, and redraws every
 * 10 ms while the finger is down. It also schedules a check at 1001 ms that calls performClick if
 * the press is still held. Release or cancel drops the pending check, rewinds the animation and
 * puts back a fresh copy of the icon. Callers listen with an ordinary click listener.
 */
package com.allefen.view_live.view.widgets;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.allefen.view_live.R;
import com.allefen.view_live.util.DisplayUtils;

public class StopButton extends AppCompatImageView {

    private Handler handler;

    public StopButton(Context context) {
        super(context);
        init();
    }

    public StopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StopButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        handler = new Handler();
        setImageResource(R.drawable.vl_ic_stop_button);
        // mutate gives this view its own drawable state, so playing the animation does not change
        // other views that use the same resource.
        getDrawable().mutate();
        postInvalidate();

        setOnTouchListener(new OnTouchListener() {
            // True from the press until either the long-touch check fires or the finger lifts. It
            // ends the redraw loop, and because the check clears it, the release branch cannot
            // raise a second click.
            private boolean touching = false;
            private Runnable longTouch = () -> {
                if (touching){
                    touching = false;
                    stopClicked();
                }
            };
            private long stopButtonLongTouchTime;
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if(ev.getAction() == MotionEvent.ACTION_DOWN){
                    stopButtonLongTouchTime = System.currentTimeMillis();
                    touching = true;
                    Drawable drawable = getDrawable();
                    if (drawable instanceof Animatable) {
                        ((Animatable) drawable).start();
                    }
                    // Redraws every 10 ms so each animation frame shows; the loop stops posting
                    // itself once touching is false.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            invalidate();
                            if (touching)
                                handler.postDelayed(this,10);
                        }
                    }, 10);
                    // Removing first keeps only one pending check even if another ACTION_DOWN
                    // arrives without a release.
                    handler.removeCallbacks(longTouch);
                    handler.postDelayed(longTouch,1001);
                }else if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL){
                    handler.removeCallbacks(longTouch);
                    if (getDrawable() instanceof AnimatedVectorDrawable) {
                        AnimatedVectorDrawable animatedDrawable = (AnimatedVectorDrawable) getDrawable();
                        // reset rewinds to the first frame on API 23 and later; older versions
                        // only offer stop.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            animatedDrawable.reset();
                        }else {
                            animatedDrawable.stop();
                        }
                        AnimatedVectorDrawableCompat.clearAnimationCallbacks(animatedDrawable);
                        // The icon is swapped back after 100 ms for the platform drawable, but at
                        // once for the compat one below.
                        handler.postDelayed(() -> setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.vl_ic_stop_button, null)),100);
                    }else if (getDrawable() instanceof AnimatedVectorDrawableCompat){
                        AnimatedVectorDrawableCompat animatedDrawable = (AnimatedVectorDrawableCompat) getDrawable();
                        animatedDrawable.stop();
                        AnimatedVectorDrawableCompat.clearAnimationCallbacks(animatedDrawable);
                        setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.vl_ic_stop_button, null));
                    }
                    if(touching){
                        touching = false;

                        /*Controlo la duración de la animación y el tiempo que haya pulsado*/
                        if(ev.getAction() == MotionEvent.ACTION_UP && (System.currentTimeMillis() - stopButtonLongTouchTime) >= ((Math.max(DisplayUtils.getAnimationDurationScale(getContext()),100))*1000)){
                            stopClicked();
                        }
                    }
                }
                // Returning true consumes every touch event, so the view's own click handling
                // never runs and performClick in stopClicked is the only way a click is raised.
                return true;
            }
        });
    }

    private void stopClicked() {
        invalidate();
        performClick();
    }
}
