package com.allefen.view_commons.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that ends with an ellipsis when its text runs past the last line it can show. With a
 * fixed or match_parent height, it shows as many whole lines as fit; with wrap_content, maxLines
 * decides.
 */
public class TextViewMultilineEllipse extends AppCompatTextView {

    public TextViewMultilineEllipse(Context context) {
        super(context);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public TextViewMultilineEllipse(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public TextViewMultilineEllipse(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ViewGroup.LayoutParams params = getLayoutParams();
        // With wrap_content the XML maxLines stays in charge. A missing LayoutParams means the
        // view is not laid out yet, so there is nothing to fit.
        if (params == null || params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return;
        }
        int lineHeight = getLineHeight();
        int available = h - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (lineHeight > 0 && available > 0) {
            // Whole lines only, and at least one. For example, 100 px available with a 24 px line
            // height gives 4 lines, and 10 px still gives 1.
            int lines = Math.max(1, available / lineHeight);
            // setMaxLines asks for a new layout, so it is only called when the count changes; this
            // avoids a size-change loop.
            if (lines != getMaxLines()) {
                setMaxLines(lines);
            }
        }
    }
}
