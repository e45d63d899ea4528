/*
 * Adds an optional expand listener to RaceInfoView subclasses, typed by the data they pass along,
 * such as String in RaceInfoDorsals. Subclasses call onExpand from their own click handlers; it
 * forwards to the listener when one is set and does nothing otherwise.
 */
package com.allefen.view_commons.view.widget.raceinformation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class RaceInfoExpandable<T> extends RaceInfoView {

    private OnRaceInfoExpandableListener<T> onRaceInfoExpandableListener;

    public interface OnRaceInfoExpandableListener<T> {
        void onRaceInfoExpanded(View view, String title, T data);
    }

    public RaceInfoExpandable(Context context) {
        super(context);
    }

    public RaceInfoExpandable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RaceInfoExpandable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRaceInfoExpandableListener(OnRaceInfoExpandableListener<T> c) {
        this.onRaceInfoExpandableListener = c;
    }

    /**
     * The id argument reaches the listener as its title parameter.
     */
    protected void onExpand(View view, String id, T data) {
        if (this.onRaceInfoExpandableListener != null) {
            this.onRaceInfoExpandableListener.onRaceInfoExpanded(view, id, data);
        }
    }
}
