package com.allefen.view_commons.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.allefen.view_commons.R;

/**
 * A row of tabs, one selected at a time, like a segmented switch. The titles come from the
 * switchTabs attribute (a string array) or setText; selectedTab picks the first selected one. A tap
 * on another tab selects it and tells the listener its position and title.
 */
public class SwitchMultiButton extends LinearLayout {

    public interface OnSwitchListener {
        void onSwitch(int position, String tabText);
    }

    private String[] tabTexts;
    private int selectedTab;
    private OnSwitchListener onSwitchListener;

    public SwitchMultiButton(Context context) {
        super(context);
        init(null);
    }

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SwitchMultiButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        // Never null: with no attributes or no switchTabs array, the row simply has no tabs.
        tabTexts = new String[0];
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SwitchMultiButton);
            CharSequence[] texts = a.getTextArray(R.styleable.SwitchMultiButton_switchTabs);
            // Not checked against the tab count; an out-of-range value leaves every tab unselected
            // until one is tapped.
            selectedTab = a.getInt(R.styleable.SwitchMultiButton_selectedTab, 0);
            // Both values are read before recycling, since the TypedArray must not be used
            // afterwards.
            a.recycle();
            if (texts != null) {
                tabTexts = new String[texts.length];
                for (int i = 0; i < texts.length; i++) {
                    // toString keeps only the plain text of each entry.
                    tabTexts[i] = texts[i].toString();
                }
            }
        }
        buildTabs();
    }

    /**
     * Replaces the tab titles. The selection stays, unless there are now fewer tabs, in which case
     * the first is selected; the listener is not told.
     */
    public void setText(String... texts) {
        // The copy keeps later changes to the caller's array from altering the titles; null gives
        // no tabs.
        tabTexts = texts == null ? new String[0] : texts.clone();
        // For example, with tab 2 of three selected, setText("A", "B") falls back to tab 0.
        if (selectedTab >= tabTexts.length) {
            selectedTab = 0;
        }
        buildTabs();
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
    }

    private void buildTabs() {
        // Every call rebuilds all tab views, so view state such as focus is lost.
        removeAllViews();
        int padding = dp(8);
        for (int i = 0; i < tabTexts.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(v -> onTabClicked(position));
            // Width 0 with weight 1 splits the row equally: three tabs each take a third.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        paintTabs();
    }

    private void onTabClicked(int position) {
        // Tapping the selected tab does nothing, so the listener only hears real changes.
        if (position == selectedTab) {
            return;
        }
        selectedTab = position;
        paintTabs();
        if (onSwitchListener != null) {
            onSwitchListener.onSwitch(position, tabTexts[position]);
        }
    }

    /** The selected tab is filled with the accent colour, the others outlined in it. */
    private void paintTabs() {
        int accent = ContextCompat.getColor(getContext(), R.color.vc_widget_accent);
        int onAccent = ContextCompat.getColor(getContext(), R.color.vc_widget_on_accent);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child must be a tab added by buildTabs; any other child added to the layout
            // breaks this cast.
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == selectedTab;
            // Each tab gets its own drawable, since a shared one would share a single fill colour.
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(4));
            background.setStroke(dp(1), accent);
            background.setColor(selected ? accent : onAccent);
            tab.setBackground(background);
            tab.setTextColor(selected ? onAccent : accent);
            tab.setSelected(selected);
        }
    }

    private int dp(int value) {
        // Fractions are truncated: dp(1) at density 1.5 gives 1 px, dp(8) at density 2 gives 16
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
