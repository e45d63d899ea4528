// Stand-in for com.podcopic.animationlib (not served). It holds only the members the project
// calls, done with android view property animations.
package com.podcopic.animationlib.library;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Starts an animation on a view: fades change the alpha; slides move the view in from, or out to,
 * its right by its width.
 */
public class StartSmartAnimation {

    public static void startAnimation(View view, AnimationType type, long duration, long delay, boolean visible, int height) {
        ViewPropertyAnimator animator = view.animate().setDuration(duration).setStartDelay(delay);
        switch (type) {
            case FadeIn:
                view.setAlpha(0f);
                animator.alpha(1f);
                break;
            case FadeOut:
                animator.alpha(0f);
                break;
            case SlideInRight:
                view.setTranslationX(view.getWidth());
                animator.translationX(0f);
                break;
            case SlideOutRight:
                animator.translationX(view.getWidth());
                break;
        }
        animator.start();
    }
}
