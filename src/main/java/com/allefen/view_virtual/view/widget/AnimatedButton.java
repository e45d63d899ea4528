/*
 * An image button that plays an animated drawable and reports the end of the animation after a
 * fixed delay. The constructors load the drawable once, and subclasses can override
 * getImageResource and getAnimationDuration. startDrawableAnimation starts the drawable and queues
 * the caller's callback on the view's handler. stopDrawableAnimation halts the drawable and
 * replaces it with a new copy from the same resource. Detaching from the window clears every
 * queued callback.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.allefen.view_virtual.R;

public class AnimatedButton extends AppCompatImageView {

    /**
     * Holds the delayed end callbacks and delayed reloads, so onDetachedFromWindow can drop them
     * all at once.
     */
    private Handler handler;

    public AnimatedButton(Context context) {
        super(context);
        init();
    }

    public AnimatedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimatedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Subclasses override this to use another drawable; init and both reload paths in
     * stopDrawableAnimation read it.
     */
    protected int getImageResource() { return R.drawable.vv_play_button_animated; }

    private void init() {
        handler = new Handler();

        setImageResource(getImageResource());
        // Mutating gives this view its own drawable state, so starting or stopping it does not
        // change other views drawn from the same resource.
        getDrawable().mutate();
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Passing null removes every pending runnable, so neither an onAnimationEnd callback
            // nor a reload runs after the view leaves the window.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception ignored){}

        super.onDetachedFromWindow();
    }

    public void startDrawableAnimation(Runnable onAnimationEnd) {
        // noinspection ConstantConditions
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable)
            ((Animatable) drawable).start();

        // The callback is timed by getAnimationDuration, not by the drawable, so it still fires
        // after 500 ms when the drawable is not Animatable.
        handler.postDelayed(onAnimationEnd, getAnimationDuration());
    }

    public void stopDrawableAnimation() {
        try {
            // noinspection ConstantConditions
            if (getDrawable() instanceof AnimatedVectorDrawable) {
                final AnimatedVectorDrawable a = (AnimatedVectorDrawable) getDrawable();
                // reset() exists only from API 23, so older versions fall back to stop().
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    a.reset();
                } else {
                    a.stop();
                }
                AnimatedVectorDrawableCompat.clearAnimationCallbacks(a);

                // Reload the drawable after a short delay
                handler.postDelayed(() -> {
                            // A new drawable from the resource starts at its first frame, which
                            // undoes any progress the stopped animation left on screen.
                            setImageDrawable(ResourcesCompat.getDrawable(getResources(), getImageResource(), null));;
                            getDrawable().mutate();
                        },
                        100);

            // noinspection ConstantConditions
            } else if(getDrawable() instanceof AnimatedVectorDrawableCompat) {
                final AnimatedVectorDrawableCompat a = (AnimatedVectorDrawableCompat) getDrawable();
                a.stop();
                AnimatedVectorDrawableCompat.clearAnimationCallbacks(a);

                // The compat drawable is replaced at once, without the 100 ms delay used for the
                // framework drawable.
                setImageDrawable(ResourcesCompat.getDrawable(getResources(), getImageResource(), null));;
                getDrawable().mutate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the delay in milliseconds before startDrawableAnimation runs its callback.
     */
    protected int getAnimationDuration() {
        return 500;
    }

}
