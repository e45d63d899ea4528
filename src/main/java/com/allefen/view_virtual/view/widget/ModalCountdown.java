/*
 * A cancelable dialog that counts down to a UTC start time in days, hours, minutes and seconds.
 * The target is stored in seconds, through either setCountdownToTime overload, and must be set
 * before show. show opens the dialog and starts a one-second update loop on an internal handler,
 * which stops once the target time has passed. Dismissing the dialog, by its button, by cancel, or
 * through dismiss(), clears the loop and then runs the optional onDismiss callback.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.allefen.core_commons.base.utils.DateTimeUtils;
import com.allefen.view_virtual.R;

import java.util.Calendar;
import java.util.TimeZone;

public class ModalCountdown {

    private final TextView textViewStartsDays;
    private final TextView textViewStartsHours;
    private final TextView textViewStartsMinutes;
    private final TextView textViewStartsSeconds;
    private final View layoutDays;
    /**
     * The positive button's click listener reads this field, which is assigned after the dialog is
     * built.
     */
    private AlertDialog dialog;

    /**
     * Seconds since the epoch, in UTC. show multiplies it by 1000 to get milliseconds.
     */
    private long countdownToTime;

    private Handler handler;

    private Runnable onDismiss;

    public ModalCountdown(Context context, ViewGroup viewGroup) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View view = LayoutInflater.from(context).inflate(
                R.layout.vv_modal_countdown,
                viewGroup,
                false
        );

        // Init views
        textViewStartsDays = view.findViewById(R.id.textViewStartsDays);
        textViewStartsHours = view.findViewById(R.id.textViewStartsHours);
        textViewStartsMinutes = view.findViewById(R.id.textViewStartsMinutes);
        textViewStartsSeconds = view.findViewById(R.id.textViewStartsSeconds);
        layoutDays = view.findViewById(R.id.layoutDays);

        // Add listeners
        view.findViewById(R.id.button_alertdialog_positive).setOnClickListener(_v -> dialog.dismiss());

        // Init dialog
        builder.setCancelable(true);
        // This runs on every kind of dismissal, so the update loop never outlives the dialog.
        builder.setOnDismissListener(dialog -> {
            handler.removeCallbacksAndMessages(null);
            if(onDismiss != null) onDismiss.run();
        });
        builder.setView(view);

        this.dialog = builder.create();

        // The handler is created after the listener that uses it, which is safe because the
        // listener only runs after a dismissal.
        handler = new Handler();
    }

    public void setCountdownToTime(long time) {
        this.countdownToTime = time;
    }

    public void dismiss() {
        if(dialog != null)
            dialog.dismiss();
    }

    public void show() {
        dialog.show();

        final Runnable updater = new Runnable() {

            // The target is read once, when show builds the runnable, so changing countdownToTime
            // while the dialog is open has no effect until show is called again.
            private final Calendar raceStart = Calendar.getInstance();
            {
                raceStart.setTimeZone(TimeZone.getTimeZone("UTC"));
                raceStart.setTimeInMillis(countdownToTime * 1000);
            }

            private boolean updateTime() {
                final Calendar current = Calendar.getInstance();
                current.setTimeZone(TimeZone.getTimeZone("UTC"));

                final DateTimeUtils.DiffTime diff = DateTimeUtils.diffTime(
                        current,
                        raceStart
                );

                // Each unit is wrapped to its range and any negative value is clamped to 0. For
                // example, 1 day, 1 hour, 1 minute and 1 second left shows as 01 01 01 01.
                final long days = Math.max(0, diff.inDays());
                final long hours = Math.max(0, diff.inHours() % 24);
                final long minutes = Math.max(0, diff.inMinutes() % 60);
                final long seconds = Math.max(0, diff.inSeconds() % 60);

                textViewStartsDays.setText(DateTimeUtils.leftZeroes(days, 2));
                textViewStartsHours.setText(DateTimeUtils.leftZeroes(hours, 2));
                textViewStartsMinutes.setText(DateTimeUtils.leftZeroes(minutes, 2));
                textViewStartsSeconds.setText(DateTimeUtils.leftZeroes(seconds, 2));

                // The days section is hidden while fewer than one whole day remains.
                layoutDays.setVisibility(days == 0 ? View.GONE : View.VISIBLE);

                // A true result keeps the loop going. Once the current time is past the target,
                // the zeroed display is left in place and the loop stops.
                return !current.after(raceStart);
            }

            @Override
            public void run() {
                if(updateTime())
                    handler.postDelayed(this, 1000);
            }
        };
        // Clearing pending updates first means repeated show calls never run two update loops at
        // once.
        handler.removeCallbacksAndMessages(null);
        handler.post(updater);
    }

    public void setOnDismiss(Runnable onDismiss) {
        this.onDismiss = onDismiss;
    }

    public void setCountdownToTime(String raceDate, String raceTimeUTC) {
        final Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The date is parsed onto a calendar set to UTC. When raceTimeUTC is null, the date's time
        // of day is left as dateToCalendar returns it.
        Calendar _date = DateTimeUtils.dateToCalendar(raceDate, cal);
        if(raceTimeUTC != null) _date = DateTimeUtils.timeToCalendar(
                raceTimeUTC,
                _date
        );
        // Stored in seconds, like setCountdownToTime(long)
        countdownToTime = _date.getTimeInMillis() / 1000;
    }

}
