package com.allefen.view_live.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinning progress indicator and nothing else, the content of a transparent loading dialog
 * (CustomDialog.showDialogTransparent).
 */
public class ProgressDialogSimple extends FrameLayout {

    public ProgressDialogSimple(Context context) {
        super(context);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // WRAP_CONTENT with CENTER keeps the spinner at its natural size in the middle of the
        // frame.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
