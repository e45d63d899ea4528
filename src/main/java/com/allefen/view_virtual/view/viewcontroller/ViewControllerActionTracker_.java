/*
 * Final subclass that stores a context and an optional root fragment, with static factories that
 * build a new instance on every call. Each constructor and rebind store the context and then call
 * init_, whose body is empty, so rebind only replaces the stored context.
 */
package com.allefen.view_virtual.view.viewcontroller;

import android.content.Context;

public final class ViewControllerActionTracker_
    extends ViewControllerActionTracker
{

    private Context context_;
    private java.lang.Object rootFragment_;

    private ViewControllerActionTracker_(Context context) {
        context_ = context;
        init_();
    }

    private ViewControllerActionTracker_(Context context, java.lang.Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ViewControllerActionTracker_ getInstance_(Context context) {
        return new ViewControllerActionTracker_(context);
    }

    public static ViewControllerActionTracker_ getInstance_(Context context, java.lang.Object rootFragment) {
        return new ViewControllerActionTracker_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
