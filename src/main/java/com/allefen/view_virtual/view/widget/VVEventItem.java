/*
 * Shows one event as a list row: bind copies an event's name, distance, date range, route kind and
 * countdown status into child views, and dims them when type is not zero. The child view fields
 * stay null until a subclass assigns them, so every step in bind checks for null first. init and
 * setHandler use the status view without a check, so they must run only after it is set. The
 * countdown hides itself when it ends, through the callback that init installs.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.view_virtual.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VVEventItem extends FrameLayout {
    protected TextView textViewEventName;
    protected TextView textViewDistance;
    protected TextView textViewDate;
    protected CountDownSmall textViewEventStatus;
    protected View layoutFreeRoute;
    protected View layoutFixedRoute;

    /**
     * Two-digit day, month and year in the device locale, used for every date that bind formats.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
    /**
     * Zero keeps the row at full opacity. Any other value set through setType dims the name,
     * distance, date and route views to half alpha on the next bind.
     */
    private int type=0;

    public VVEventItem(Context context) {
        super(context);
    }

    public VVEventItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VVEventItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only changes alpha, to 1 or 0.5. The view stays clickable and focusable, because this
     * overload never calls View.setEnabled.
     */
    private void setEnabled(View view, boolean enabled){
        if(view != null) {
            view.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    protected void init(){
        // Registers a callback with the countdown view so that it removes itself from the layout
        // once the countdown finishes.
        textViewEventStatus.setOnEndCountdown(() -> {
            if(textViewEventStatus != null)
                textViewEventStatus.setVisibility(GONE);
        });
    }

    /**
     * Passes the handler to the countdown view. textViewEventStatus must already be assigned, or
     * this throws NullPointerException.
     */
    public void setHandler(Handler handler){
       textViewEventStatus.init(handler);
    }

    public void setType(int type){
        this.type=type;
    }

    /**
     * A null event leaves every view as it was. showStatus decides whether the countdown is shown.
     * showOnlyEndDate switches the date from a start-to-end range to a single until label built
     * from the training end time.
     */
    public void bind(CVEvent event, boolean showStatus,  boolean showOnlyEndDate){
        if(event != null){

            if(textViewEventName != null) {
                textViewEventName.setText(event.getName());
                setEnabled(textViewEventName, type==0);
            }

            if(textViewDistance != null) {
                // Exactly zero meters means a free run and shows the short free-run label. A null
                // distance falls through to the event's own distance text.
                if( event.getDistanceInMeters() != null && event.getDistanceInMeters() == 0f)
                    textViewDistance.setText(R.string.vv_free_run_short);
                else
                    textViewDistance.setText(event.getDistance());
                setEnabled(textViewDistance, type==0);
            }

            if(textViewDate != null) {
                String date = "";
                try {
                    if(showOnlyEndDate) {
                        // The timestamps are in seconds, so multiplying by 1000 gives the
                        // milliseconds that Date expects.
                        if (event.getTraining_utc_endtime() != null)
                            date = getResources().getString(R.string.vv_until_date, sdf.format(new Date(event.getTraining_utc_endtime() * 1000)));
                    } else {
                        if(event.getUtc_time() != null) {
                            date = sdf.format(new Date(event.getUtc_time() * 1000));
                        }
                        if(event.getUtc_endtime() != null) {
                            String endDate = sdf.format(new Date(event.getUtc_endtime() * 1000));
                            // If start and end format to the same day, only one date is shown.
                            // Otherwise the text becomes "start - end".
                            if (!date.equals(endDate)) {
                                date += " - " + endDate;
                            }
                        }
                    }
                    textViewDate.setText(date);
                } catch (Exception e){
                    e.printStackTrace();
                }
                // This runs outside the try, so the view is hidden whenever no date text was
                // built, including when neither timestamp is present.
                textViewDate.setVisibility(date.length() > 0 ? VISIBLE : GONE);
                setEnabled(textViewDate, type==0);
            }

            // Mode 2: fixed route
            if(!event.hasVirtualMode(CVEvent.VIRTUAL_MODE_WITH_MAP)){
                if(layoutFixedRoute != null)
                    layoutFixedRoute.setVisibility(GONE);
                // Events without the map mode show the free-route layout and hide the fixed-route
                // one.
                if(layoutFreeRoute != null) {
                    layoutFreeRoute.setVisibility(VISIBLE);
                    setEnabled(layoutFreeRoute, type==0);
                }
            } else {
                // Events with the map mode show the fixed-route layout and hide the free-route
                // one.
                if(layoutFixedRoute != null) {
                    layoutFixedRoute.setVisibility(VISIBLE);
                    setEnabled(layoutFixedRoute, type==0);
                }
                if(layoutFreeRoute != null)
                    layoutFreeRoute.setVisibility(GONE);
            }

            if(textViewEventStatus != null){
                // setEvent is only called when the status is shown, so a hidden countdown keeps
                // whatever event it was given last.
                if(showStatus) {
                    textViewEventStatus.setVisibility(VISIBLE);
                    textViewEventStatus.setEvent(event);
                } else
                    textViewEventStatus.setVisibility(GONE);
            }
        }
    }

}
