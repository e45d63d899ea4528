package com.allefen.view_commons.view.widget.raceinformation;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.allefen.core_commons.base.model.RaceInfoItem;
import com.allefen.view_commons.R;

/**
 * A titled text card for the "services" and "rules" items. The data is either an object with a
 * "text", or an array of entries (objects with a "name", or plain strings) shown as a bulleted
 * list. Text longer than the data's "collapse" count (100 by default) is cut, and the expand button
 * hands the whole text to the listener.
 */
public class RaceInfoSection extends RaceInfoExpandable<String> {

    private static final int DEFAULT_COLLAPSE = 100;

    private TextView raceinfo_name;
    private View raceinfomap_more;
    private ViewGroup raceinfo_content;
    private TextView raceinfosection_text;

    public RaceInfoSection(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.vc_view_raceinfo_card, this, true);
        raceinfo_name = content.findViewById(R.id.raceinfo_name);
        raceinfomap_more = content.findViewById(R.id.raceinfomap_more);
        raceinfo_content = content.findViewById(R.id.raceinfo_content);
        // One line is kept across setData calls; its tag holds the full text, and the view holds
        // the shown and possibly cut text.
        raceinfosection_text = newLine("");
        // The mask is set before any real text, so each setText below turns addresses into links.
        raceinfosection_text.setAutoLinkMask(Linkify.ALL);
        raceinfo_content.addView(raceinfosection_text);
        // The tag is null until the first setData, so the listener can get null.
        raceinfomap_more.setOnClickListener(v -> onExpand(this, raceinfo_name.getText().toString(),
                (String) raceinfosection_text.getTag()));
    }

    /**
     * Throws when the item has no text to show, so the factory leaves the card out.
     */
    @Override
    public void setData(RaceInfoItem item) {
        raceinfo_name.setText(item.getName());

        String text = "";
        int collapse = DEFAULT_COLLAPSE;
        JsonObject object = item.getDataAsObject();
        JsonArray array = item.getDataAsArray();
        // An object with "text" wins. "collapse" is only read in that form; lists always use 100.
        if (object != null && object.has("text")) {
            text = getText(object, "text");
            if (object.has("collapse")) {
                // getAsInt throws when "collapse" is not a number.
                collapse = object.get("collapse").getAsInt();
            }
        } else if (array != null) {
            StringBuilder builder = new StringBuilder();
            for (JsonElement entry : array) {
                // Entries that are neither objects nor plain values, and objects without a plain
                // "name", give "" and are skipped.
                String line = entry.isJsonObject() ? getText(entry.getAsJsonObject(), "name")
                        : entry.isJsonPrimitive() ? entry.getAsString() : "";
                if (!line.isEmpty()) {
                    // Lines are separated by newlines, with none at the end.
                    if (builder.length() > 0) {
                        builder.append('\n');
                    }
                    builder.append(getResources().getString(R.string.vc_raceinfo_bullet, line));
                }
            }
            text = builder.toString();
        }
        if (text.isEmpty()) {
            throw new IllegalArgumentException("Race info section without text: " + item.getType());
        }

        raceinfosection_text.setTag(text);
        // For example, 250 characters with collapse 100 show the first 97 plus "...", which is 100
        // in all. A collapse of 3 or less never cuts.
        if (text.length() > collapse && collapse > 3) {
            raceinfosection_text.setText(text.substring(0, collapse - 3) + "...");
            raceinfomap_more.setVisibility(VISIBLE);
        } else {
            raceinfosection_text.setText(text);
            raceinfomap_more.setVisibility(GONE);
        }
    }
}
