/*
 * Extends the tracker controller so it can be built through static factories with a context and an
 * optional root fragment. Each getInstance_ call makes a new instance, and the superclass
 * constructor runs injection before these fields are set. rebind only replaces the stored context.
 */
package com.allefen.view_virtual.view.viewcontroller;

import android.content.Context;

public final class ViewControllerTracker_
    extends ViewControllerTracker
{

    private Context context_;
    private Object rootFragment_;

    private ViewControllerTracker_(Context context) {
        context_ = context;
        init_();
    }

    private ViewControllerTracker_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ViewControllerTracker_ getInstance_(Context context) {
        return new ViewControllerTracker_(context);
    }

    public static ViewControllerTracker_ getInstance_(Context context, Object rootFragment) {
        return new ViewControllerTracker_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
