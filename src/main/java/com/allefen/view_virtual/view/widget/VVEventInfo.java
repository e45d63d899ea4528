/*
 * A subclass of VVEventItem that passes each constructor through unchanged; VVEventInfo_ adds the
 * layout and view binding.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.util.AttributeSet;

public class VVEventInfo extends VVEventItem {
    public VVEventInfo(Context context) {
        super(context);
    }

    public VVEventInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VVEventInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
