package com.allefen.view_commons.view.widget.raceinformation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.allefen.core_commons.base.model.RaceInfoItem;
import com.allefen.view_commons.R;

/**
 * The start waves of an event, one row each with the wave's "name" on the left and its start
 * "time" (or "from") on the right; a "dorsals" range, when given, goes under the name. The data is
 * an array of waves, or an object with a "waves" array. Only the first five rows are shown; with
 * more, the expand button hands the full list, as text, to the listener.
 */
public class RaceInfoWaves extends RaceInfoExpandable<String> {

    /**
     * With seven waves, rows 0 to 4 are drawn, the expand button shows, and fullText holds all
     * seven lines.
     */
    private static final int ROWS_SHOWN = 5;

    private TextView raceinfo_name;
    private View raceinfomap_more;
    private ViewGroup raceinfo_content;
    private String fullText;

    public RaceInfoWaves(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.vc_view_raceinfo_card, this, true);
        raceinfo_name = content.findViewById(R.id.raceinfo_name);
        raceinfomap_more = content.findViewById(R.id.raceinfomap_more);
        raceinfo_content = content.findViewById(R.id.raceinfo_content);
        // fullText is read when the button is tapped, so the listener gets the text built by the
        // latest setData.
        raceinfomap_more.setOnClickListener(v -> onExpand(this, raceinfo_name.getText().toString(), fullText));
    }

    /**
     * Throws when there is no wave, so the factory leaves the card out.
     */
    @Override
    public void setData(RaceInfoItem item) {
        raceinfo_name.setText(item.getName());
        // Cleared first so that binding again replaces the rows instead of adding to them; it
        // stays empty when the data then throws.
        raceinfo_content.removeAllViews();

        JsonArray waves = item.getDataAsArray();
        JsonObject object = item.getDataAsObject();
        // A "waves" member wins over top-level array data; if it is not an array, Gson's
        // getAsJsonArray throws.
        if (object != null && object.has("waves")) {
            waves = object.get("waves").getAsJsonArray();
        }
        if (waves == null || waves.size() == 0) {
            throw new IllegalArgumentException("Race info waves without waves");
        }

        StringBuilder all = new StringBuilder();
        int row = 0;
        for (JsonElement element : waves) {
            // An element that is not a JSON object makes Gson throw here.
            JsonObject wave = element.getAsJsonObject();
            String name = getText(wave, "name");
            String time = getText(wave, "time", "from");
            // getText has to give an empty string, not null, for a missing key, since isEmpty is
            // called on the result.
            String dorsals = getText(wave, "dorsals");
            if (all.length() > 0) {
                all.append('\n');
            }
            // Two spaces between fields, e.g. "A  09:00  1-500"; the dorsals part is left out when
            // empty.
            all.append(name).append("  ").append(time);
            if (!dorsals.isEmpty()) {
                all.append("  ").append(dorsals);
            }
            // Every wave goes into fullText, but only the first ROWS_SHOWN get a row.
            if (row++ < ROWS_SHOWN) {
                raceinfo_content.addView(newRow(name, time, dorsals));
            }
        }
        fullText = all.toString();
        // The button shows only when some wave has no row.
        raceinfomap_more.setVisibility(waves.size() > ROWS_SHOWN ? VISIBLE : GONE);
    }

    private View newRow(String name, String time, String dorsals) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout left = new LinearLayout(getContext());
        left.setOrientation(LinearLayout.VERTICAL);
        left.addView(newLine(name));
        if (!dorsals.isEmpty()) {
            left.addView(newLine(dorsals));
        }
        // Weight 1 on a zero width makes the name column fill what the time leaves, keeping the
        // time flush right.
        row.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(newLine(time), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }
}
