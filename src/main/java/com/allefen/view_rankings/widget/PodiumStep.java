/*
 * Builds one podium position as a FrameLayout that inflates its own child layout and passes each
 * setter on to one of those children. Every constructor runs init, which inflates the layout into
 * this view and caches the child references that the setters use. setBackgroundColors hands the
 * two colors to the PodiumStepView and then makes it rebuild its drawing. The time row and the
 * athlete-data block are shown or hidden by setTime and setDemoMode.
 */
package com.allefen.view_rankings.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.allefen.view_rankings.R;

public class PodiumStep extends FrameLayout {

    private PodiumStepView podiumStepView;
    private AppCompatTextView positionTextView;

    private TextView textViewName;
    private TextView textViewTime;

    private LinearLayout linearLayoutTime;
    private LinearLayout linearLayoutAthleteData;

    public PodiumStep(Context context) {
        super(context);
        init();
    }

    public PodiumStep(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PodiumStep(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With attachToRoot true, inflate returns this view itself, so the later findViewById
        // calls search this FrameLayout's new children.
        View v = LayoutInflater
                .from(getContext())
                .inflate(R.layout.vr_item_podiumstep, this, true);

        podiumStepView = (PodiumStepView) v.findViewById(R.id.podiumStepView);
        positionTextView = (AppCompatTextView) v.findViewById(R.id.textPosition);
        textViewName = (TextView) v.findViewById(R.id.textViewName);
        textViewTime = (TextView) v.findViewById(R.id.textViewTime);
        linearLayoutTime = v.findViewById(R.id.linearLayoutTime);
        linearLayoutAthleteData = v.findViewById(R.id.linearLayoutAthleteData);
    }

    public void setBackgroundColors(int clTop, int clBot) {
        podiumStepView.setColors(clTop, clBot);
        // setColors on PodiumStepView only stores the two colors. Calling its size hook with the
        // current width and height as both new and old sizes rebuilds the path, gradient and
        // shadow bitmap with those colors.
        podiumStepView.onSizeChanged(podiumStepView.getWidth(), podiumStepView.getHeight(),
                podiumStepView.getWidth(), podiumStepView.getHeight());
    }

    public void setNumber(String number) {
        positionTextView.setText(number);
    }

    public void setDemoMode(boolean isDemoModeEnabled){
        // GONE takes the whole athlete block out of the layout, so it uses no space in demo mode.
        linearLayoutAthleteData.setVisibility(isDemoModeEnabled ? View.GONE : View.VISIBLE);
    }

    public void setShadow(boolean hasShadow){
        podiumStepView.hasShadow(hasShadow);
    }

    public void setName(String name) {
        textViewName.setText(name);
    }

    public void setTime(String sTime) {
        textViewTime.setText(sTime);
        // A null or empty time hides the time row. For example, setTime("") gives GONE and
        // setTime("00:42") gives VISIBLE.
        linearLayoutTime.setVisibility(sTime != null && !sTime.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void invalidateTime() {
        textViewTime.invalidate();
    }
}
