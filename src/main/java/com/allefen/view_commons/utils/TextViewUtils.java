/*
 * Shows text at a default size and then lets it shrink to fit.
 */
package com.allefen.view_commons.utils;

import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

public class TextViewUtils {

    public static void setAutoSizeText(AppCompatTextView textView, String text, int minTextSizeSP, int defaultTextSizeSP) {
        // Autosizing is switched off first, because setTextSize has no effect while it is enabled.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultTextSizeSP);
        textView.setText(text);
        // Posted to the view's queue so autosizing is switched on after the current pass. It then
        // shrinks the text in 1 sp steps from defaultTextSizeSP down to minTextSizeSP.
        textView.post(() -> { if(textView != null) {
            int maxSizeSP = defaultTextSizeSP;
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    textView, minTextSizeSP, maxSizeSP, 1,
                    TypedValue.COMPLEX_UNIT_SP);
        }});
    }
}
