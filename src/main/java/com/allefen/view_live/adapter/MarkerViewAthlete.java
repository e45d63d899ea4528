/*
 * Builds a marker view that shows one athlete's avatar and sizes itself when it is constructed.
 * The four-argument constructor inflates the given layout into this view, hands the athlete to the
 * avatar widget, and then measures and lays the view out at its natural size. The other
 * constructors pass a zero layout, so they produce an empty view that is never measured.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.view_live.R;
import com.allefen.view_live.view.widgets.AthleteAvatar;

public class MarkerViewAthlete extends RelativeLayout{

    public MarkerViewAthlete(Context context, int resAvatar, DataAthlete athlete, AthleteService athleteService) {
        super(context);
        init(context, resAvatar, athlete);
    }

    public MarkerViewAthlete(Context context) {
        super(context);
        init(context, 0, null);
    }

    public MarkerViewAthlete(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0, null);
    }

    public MarkerViewAthlete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, 0, null);
    }

    private void init(Context context, int layout, DataAthlete athlete) {

        if (layout != 0) {

            // With this as root and attach on, inflate returns this view itself, so the params,
            // measure and layout calls below apply to the marker, not to a child.
            View view = LayoutInflater.from(context).inflate(layout, this);

            AthleteAvatar avatar = (AthleteAvatar) view.findViewById(R.id.image_athlete_avatar);
            avatar.setAthlete(athlete);
            avatar.setVisibility(VISIBLE);

            view.setLayoutParams(new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // An unspecified spec with size zero lets the content take whatever size it wants;
            // laying out at 0,0 with that size gives the view real bounds before any parent lays
            // it out.
            int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(measureSpec, measureSpec);

            int measureHeight = view.getMeasuredHeight();
            int measuredWidth = view.getMeasuredWidth();

            view.layout(0, 0, measuredWidth, measureHeight);
        }
    }
}
