package com.allefen.core_commons.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * Dialogs built around a given view.
 */
public class CustomDialog {

    /**
     * Shows the view in a dialog with no title and a transparent background, and returns the
     * dialog so the caller can dismiss it.
     */
    public static Dialog showDialogTransparent(View view, Context context) {
        // context must be an Activity: a dialog built on the application context fails when shown.
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, because a window feature requested after the content is
        // set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Without a window, the default background stays.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        return dialog;
    }
}
