/*
 * A table row showing one training record. setRegister writes its date, distance, time and pace,
 * chooses between a clock time and a now label, and styles the row when it is the best record. The
 * view fields are assigned from outside this class, so setRegister must run only after they are
 * set.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.allefen.core_commons.base.utils.DateTimeUtils;
import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_copernico.model.virtual.Register;
import com.allefen.core_virtual.util.DistanceUtils;
import com.allefen.view_virtual.R;

import java.util.Calendar;
import java.util.TimeZone;

public class VVTrainingItem extends TableRow {
    protected TextView textViewDate;
    protected TextView textViewDateTime;
    protected TextView textViewNow;
    protected TextView textViewDistance;
    protected TextView textViewTime;
    protected TextView textViewPace;
    protected LinearLayout layoutMedal;
    protected View imageViewMedal;

    public VVTrainingItem(Context context) {
        super(context);
    }

    public VVTrainingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRegister(Register register, boolean best){

        // Distance and pace are formatted by DistanceUtils from the meters and the total time; the
        // time is formatted by DateTimeUtils.
        textViewDate.setText(getContext().getString(R.string.vv_date_x,DateUtil.getDateFromMillis(register.getInitTime())));
        textViewDistance.setText(DistanceUtils.metersToHuman(register.getTotalDistance()));

        textViewTime.setText(DateTimeUtils.millisToHuman(register.getTotalTime()));
        textViewPace.setText(DistanceUtils.paceToHuman(register.getTotalDistance(),register.getTotalTime()));

        try {
            // The start time is read in UTC and compared with the current time. Under 30 minutes,
            // the now label replaces the clock time.
            Calendar calendar=Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(register.getInitTime());
            if (DateTimeUtils.diffTime(calendar,Calendar.getInstance()).inMinutes()<30) {
                textViewDateTime.setVisibility(View.GONE);
                textViewNow.setVisibility(View.VISIBLE);
            } else {
                textViewDateTime.setVisibility(View.VISIBLE);
                textViewDateTime.setText(DateUtil.getTimeFromMillis(register.getCreated()));
                textViewNow.setVisibility(View.GONE);
            }
        } catch (Exception e){
            // Any failure while computing the difference hides both labels, rather than leaving
            // only one of them set.
            textViewDateTime.setVisibility(View.GONE);
            textViewNow.setVisibility(View.GONE);
        }

        if(best){
            layoutMedal.setBackgroundResource(R.drawable.vv_round_best);
            textViewTime.setTextColor(Color.WHITE);
            imageViewMedal.setVisibility(VISIBLE);
        } else {
            // Resource 0 removes the medal background. The medal is made invisible rather than
            // gone, so it still takes up its space in the row.
            layoutMedal.setBackgroundResource(0);
            textViewTime.setTextColor(ContextCompat.getColor(getContext(), R.color.black_live));
            imageViewMedal.setVisibility(INVISIBLE);
        }
    }

    /**
     * Only odd rows get the silver background; an even row keeps whatever background it already
     * has.
     */
    public void setOddity(boolean odd){
        if(odd) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.silver));
        }
    }
}
