/*
 * A vertical header built in code: a bold 18sp title above a 14sp help line in the secondary text
 * colour, each as wide as the header. setText fills both lines and shows or hides the help line,
 * so the header's height depends on whether help text is given.
 */
package com.allefen.view_commons.view.widget.inscription;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.allefen.view_commons.R;

/**
 * The heading of a group of form fields: a bold title and, under it, its help text when there is
 * one.
 */
public class HeaderView extends LinearLayout {

    private final TextView title;
    private final TextView help;

    public HeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 8dp in pixels, cut to an int; at a density of 2 this is 16, which gives 32 pixels above
        // the title, 16 below the help line and none at the sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(0, padding * 2, 0, padding);

        title = new TextView(context);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(ContextCompat.getColor(context, R.color.vc_widget_text));
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        help = new TextView(context);
        help.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        help.setTextColor(ContextCompat.getColor(context, R.color.vc_widget_text_secondary));
        addView(help, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * An empty or null help hides the help line.
     */
    public void setText(String titleText, String helpText) {
        title.setText(titleText);
        help.setText(helpText);
        help.setVisibility(TextUtils.isEmpty(helpText) ? GONE : VISIBLE);
    }
}
