/*
 * A small text badge that shows an event's state: "finished", "started" (blank text), or a live
 * countdown to its start time. Each state has its own background, read from a style when the view
 * is built. The owner must pass a Handler through init before calling setEvent. setEvent then
 * draws the badge at once and, while the event has not started, redraws every second until the
 * time is reached, when the optional end callback runs.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.appcompat.widget.AppCompatTextView;

import com.allefen.core_commons.base.utils.DateTimeUtils;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.view_virtual.R;

import java.util.Calendar;
import java.util.TimeZone;

public class CountDownSmall extends AppCompatTextView {

    /**
     * This comes from the owner through init rather than being created here. It stays null until
     * init is called.
     */
    private Handler handler;
    private CVEvent event;
    private Drawable bg_not_started;
    private Drawable bg_started;
    private Drawable bg_finished;

    /**
     * Keeping one instance lets removeCallbacks find and cancel the exact runnable that was
     * posted.
     */
    private final Runnable runnableTick = () -> tick();

    private Runnable onEndCountdown;

    public CountDownSmall(Context context) {
        // The wrapper applies the CountDownSmall style as the theme for every constructor,
        // whatever Context the caller passes.
        super(new ContextThemeWrapper(context, R.style.CountDownSmall), null, 0);
        init_();
    }

    public CountDownSmall(Context context, AttributeSet attrs) {
        super(new ContextThemeWrapper(context, R.style.CountDownSmall), attrs, 0);
        init_();
    }

    public CountDownSmall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(new ContextThemeWrapper(context, R.style.CountDownSmall), attrs, defStyleAttr);
        init_();
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // The try also covers a view detached before init gave it a handler.
            handler.removeCallbacks(runnableTick);
        } catch (Exception ignored){}

        super.onDetachedFromWindow();
    }

    /**
     * Reads only android:background from the given style resource. The TypedArray is recycled in
     * finally even if the read throws.
     */
    private Drawable getBGByStyle(int style) {
        final TypedArray a = getContext().obtainStyledAttributes(
                style,
                new int[] { android.R.attr.background }
        );
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }

    private void init_() {
        bg_not_started = getBGByStyle(R.style.CountDownSmall_NotStarted);
        bg_started = getBGByStyle(R.style.CountDownSmall_Started);
        bg_finished = getBGByStyle(R.style.CountDownSmall_Finished);
    }

    public void init(Handler handler) {
        this.handler = handler;
    }

    public void setEvent(CVEvent event) {
        this.event = event;
        // Removing any pending tick first keeps a single tick loop running when the event changes.
        handler.removeCallbacks(runnableTick);
        tick();
    }

    private void tick() {
        // Finished is checked before started, so an event that reports both states shows as
        // finished. Neither of the first two branches reschedules, so the loop stops there.
        if(event.isFinished()) {
            setBackground(bg_finished);
            setText(R.string.vv_event_finished);
        } else if(event.isStarted()) {
            setBackground(bg_started);
            setText("");
        } else {
            setBackground(bg_not_started);

            Calendar eventDate = Calendar.getInstance();
            eventDate.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The event's UTC time is stored in seconds and multiplied by 1000L in long arithmetic
            // to give milliseconds.
            eventDate.setTimeInMillis(event.getUtc_time() * 1000L);

            Calendar current = Calendar.getInstance();

            DateTimeUtils.DiffTime diffTime = DateTimeUtils.diffTime(current, eventDate);
            // Once the start time has passed, the difference is forced to zero, so the text reads
            // all zeroes and the end branch below is taken.
            if(current.after(eventDate))
                diffTime = new DateTimeUtils.DiffTime(0L);

            setText(
                    diffTime.inHours() < 48 ?
                    getContext().getString(
                            R.string.vv_event_not_started,
                            DateTimeUtils.leftZeroes(diffTime.inHours(), 2),
                            DateTimeUtils.leftZeroes(diffTime.inMinutes() % 60, 2),
                            DateTimeUtils.leftZeroes(diffTime.inSeconds() % 60, 2)
                    ) :
                    getContext().getString(
                            R.string.vv_event_not_started_days,
                            String.valueOf(diffTime.inDays())
                    )
            );

            // Reaching zero runs onEndCountdown once and stops the one-second loop. Later ticks
            // only happen if setEvent is called again.
            if(diffTime.inMilliseconds() <= 0) {
                if(onEndCountdown != null)
                    onEndCountdown.run();

            } else {
                handler.postDelayed(runnableTick, 1000);
            }
        }
    }

    public void setOnEndCountdown(Runnable onEndCountdown) {
        this.onEndCountdown = onEndCountdown;
    }
}
