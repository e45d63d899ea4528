// Stand-in for com.podcopic.animationlib (not served). It holds only the members the project
// calls, done with android view property animations.
package com.podcopic.animationlib.library;

import android.view.View;

/**
 * Plays a fade on a view: SmartAnimation.with(type).duration(ms).playOn(view).
 */
public class SmartAnimation {
    private final AnimationType type;
    private long duration = 300;

    private SmartAnimation(AnimationType type) {
        this.type = type;
    }

    public static SmartAnimation with(AnimationType type) {
        return new SmartAnimation(type);
    }

    public SmartAnimation duration(long duration) {
        this.duration = duration;
        return this;
    }

    public void playOn(View view) {
        StartSmartAnimation.startAnimation(view, type, duration, 0, false, view.getHeight());
    }
}
