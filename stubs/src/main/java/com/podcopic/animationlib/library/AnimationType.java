// Stand-in for com.podcopic.animationlib (not served). It holds only the members the project
// calls, done with android view property animations.
package com.podcopic.animationlib.library;

/**
 * The animations the project plays.
 */
public enum AnimationType {
    FadeIn, FadeOut, SlideInRight, SlideOutRight
}
