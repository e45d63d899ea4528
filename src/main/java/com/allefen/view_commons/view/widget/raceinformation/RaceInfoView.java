package com.allefen.view_commons.view.widget.raceinformation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.allefen.core_commons.base.model.RaceInfoItem;
import com.allefen.view_commons.R;

/**
 * Base of the race info cards. Each constructor calls init(), which subclasses use to inflate their
 * layout and find their views; since init() runs inside the constructor, subclass fields it sets
 * must have no initializer. setData fills the card from a race info item and may throw when the
 * item's data does not fit, so that callers can leave the card out.
 */
public abstract class RaceInfoView extends FrameLayout {

    public RaceInfoView(Context context) {
        super(context);
        // Subclass constructor bodies run only after this, so init cannot use anything they set.
        init();
    }

    public RaceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RaceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /** Sets up the views; called once from the constructor. */
    protected abstract void init();

    /** Shows the item's data. */
    public abstract void setData(RaceInfoItem item);

    /**
     * Releases what the card holds (maps, timers) before it is thrown away; nothing by default.
     */
    public void destroyView() {
    }

    /**
     * The first of the keys whose value is a plain value, as text; "" when none is.
     */
    protected static String getText(JsonObject object, String... keys) {
        if (object != null) {
            for (String key : keys) {
                JsonElement value = object.get(key);
                // A JSON null is not a primitive, so it is skipped like a missing key. Numbers and
                // booleans come back as text, e.g. 42 as "42".
                if (value != null && value.isJsonPrimitive()) {
                    return value.getAsString();
                }
            }
        }
        return "";
    }

    /** A plain text line in the card's text colour. */
    protected TextView newLine(CharSequence text) {
        // No layout params are set, so the parent's defaults apply when it is added.
        TextView line = new TextView(getContext());
        line.setText(text);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        line.setTextColor(ContextCompat.getColor(getContext(), R.color.vc_widget_text));
        int padding = dp(2);
        line.setPadding(0, padding, 0, padding);
        return line;
    }

    /** Opens a web, mail or phone link in whatever app handles it; nothing when none does. */
    protected void openLink(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed because getContext() need not be an Activity, and starting an activity from
            // another context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app for the link, so the tap only logs.
            e.printStackTrace();
        }
    }

    protected int dp(int value) {
        // For example, dp(8) at density 2 is 16 px. The cast truncates, so dp(5) at density 1.5 is
        // 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
