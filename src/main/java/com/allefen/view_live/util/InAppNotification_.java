package com.allefen.view_live.util;

import android.content.Context;

/**
 * InAppNotification subclass created only through the static getInstance_ factories, because its
 * constructors are private. It stores a context and an optional root fragment and calls init_ on
 * each construction and rebind; init_ is empty, so all setup comes from the superclass
 * constructor's injection.
 */
public final class InAppNotification_
        extends InAppNotification {

    private Context context_;
    private Object rootFragment_;

    private InAppNotification_(Context context) {
        context_ = context;
        init_();
    }

    private InAppNotification_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static InAppNotification_ getInstance_(Context context) {
        return new InAppNotification_(context);
    }

    public static InAppNotification_ getInstance_(Context context, Object rootFragment) {
        return new InAppNotification_(context, rootFragment);
    }

    /**
     * Replaces only the context and reruns init_; any root fragment stays as it was.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
