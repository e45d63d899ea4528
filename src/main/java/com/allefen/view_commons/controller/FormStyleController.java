/*
 * Stores weak references to form views and gives them a light or dark colour scheme when
 * applyStyle is called. Views registered through addTextView and addTextInputLayouts are styled
 * only by a later applyStyle call, and views that have already been collected are skipped. Each
 * TextInputLayout has its box, hint and helper colours set, and its view tree is then walked so
 * that every EditText inside it gets matching text, hint, tint and highlight colours. Both colours
 * come from resources chosen by isDark.
 */
package com.allefen.view_commons.controller;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.allefen.view_commons.R;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FormStyleController {
    private boolean isDark;
    private Context context;
    private WeakReference<Button> positiveButton;
    private WeakReference<Button> neutralButton;
    /**
     * Weak references let registered views be garbage-collected without this controller holding
     * them in memory.
     */
    private List<WeakReference<TextView>> textViews = new LinkedList<WeakReference<TextView>>();
    private List<WeakReference<TextInputLayout>> textInputLayouts = new LinkedList<WeakReference<TextInputLayout>>();

    public FormStyleController(Context context) {
        this.context = context;
        // With isDark true, applyStyle uses white as the main colour and grannySmith as the hint
        // colour.
        isDark = true; // Dark is the default
    }

    public void applyStyle() {
        // This main colour serves as the text colour for plain TextViews and for the box, stroke
        // and tint of each input layout.
        int checkboxBackgroundColor = ContextCompat.getColor(context, !isDark ? R.color.black : R.color.white);
        // Used only for the hint text of EditTexts found inside input layouts.
        int textColor = ContextCompat.getColor(context, !isDark ? R.color.graphite : R.color.grannySmith);
        //Aplicar color a los textViews y a todos los hijos de los textInputLayouts
        Iterator<WeakReference<TextView>> iteratorTextView = textViews.iterator();
        Iterator<WeakReference<TextInputLayout>> iteratorTextInputLayout = textInputLayouts.iterator();
        while (iteratorTextView.hasNext()) {
            WeakReference<TextView> value = iteratorTextView.next();
            // get() returns null once the view has been collected, and setTextColor ignores null.
            setTextColor(value.get(), checkboxBackgroundColor);
        }
        while (iteratorTextInputLayout.hasNext()) {
            WeakReference<TextInputLayout> value = iteratorTextInputLayout.next();
            setTextInputLayoutTheme(value.get(), checkboxBackgroundColor, textColor);
        }
    }

    private void setTextInputLayoutsThemeAux(ViewGroup viewGroup, int checkboxBackgroundColor, int textColor) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            // Nested groups are searched depth-first, so an EditText at any depth inside the
            // layout is reached.
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                setTextInputLayoutsThemeAux((ViewGroup) viewGroup.getChildAt(i), checkboxBackgroundColor, textColor);
            } else {
                // Only EditText leaves are styled; other leaf views keep their colours.
                if (viewGroup.getChildAt(i) instanceof EditText) {
                    EditText editText = (EditText) viewGroup.getChildAt(i);
                    editText.setHintTextColor(textColor);
                    editText.setTextColor(checkboxBackgroundColor);
                    editText.setBackgroundTintList(ColorStateList.valueOf(checkboxBackgroundColor));
                    editText.setHighlightColor(checkboxBackgroundColor);
                    // The outline shadow colour setters exist only from Android P, so older
                    // versions skip them.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        editText.setOutlineAmbientShadowColor(checkboxBackgroundColor);
                        editText.setOutlineSpotShadowColor(checkboxBackgroundColor);
                    }
                }
            }
        }
    }

    private void setTextInputLayoutTheme(TextInputLayout textInputLayout, int checkboxBackgroundColor, int textColor) {
        if (textInputLayout != null) {

            textInputLayout.setBoxBackgroundColor(checkboxBackgroundColor);
            textInputLayout.setBoxStrokeColor(checkboxBackgroundColor);
            textInputLayout.setHelperTextColor(ColorStateList.valueOf(checkboxBackgroundColor));
            textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(checkboxBackgroundColor));
            textInputLayout.setBackgroundTintList(ColorStateList.valueOf(checkboxBackgroundColor));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                textInputLayout.setOutlineAmbientShadowColor(checkboxBackgroundColor);
                textInputLayout.setOutlineSpotShadowColor(checkboxBackgroundColor);
            }
            // Styles the layout's own children after the layout itself, since the EditText inside
            // keeps its own colours otherwise.
            setTextInputLayoutsThemeAux(textInputLayout, checkboxBackgroundColor, textColor);
        }
    }

    private void setTextColor(TextView textView, int textColor) {
        if (textView != null) {
            textView.setTextColor(textColor);
        }
    }

    public void setPositiveButton(Button positiveButton) {
        this.positiveButton = new WeakReference<Button>(positiveButton);
    }

    public void setNeutralButton(Button neutralButton) {
        this.neutralButton = new WeakReference<Button>(neutralButton);
    }

    public void addTextView(TextView... textViews) {
        for (TextView textView : textViews) {
            // Each call adds entries, so registering the same view twice styles it twice in one
            // applyStyle pass.
            this.textViews.add(new WeakReference<TextView>(textView));
        }
    }

    public void addTextInputLayouts(TextInputLayout... textInputLayouts) {
        for (TextInputLayout textInputLayout : textInputLayouts) {
            this.textInputLayouts.add(new WeakReference<TextInputLayout>(textInputLayout));
        }
    }
}
