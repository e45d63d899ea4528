package com.allefen.view_commons.view.widget.raceinformation;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.allefen.core_commons.base.model.RaceInfoItem;
import com.allefen.view_commons.R;

/**
 * The event's documents as a list of links: each entry of the data (an array, or an object with a
 * "documents" array) has a "name" and a "url", and a tap opens the url. An entry without a name
 * shows its url.
 */
public class RaceInfoDocuments extends RaceInfoView {

    private TextView raceinfo_name;
    private ViewGroup raceinfo_content;

    public RaceInfoDocuments(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.vc_view_raceinfo_card, this, true);
        raceinfo_name = content.findViewById(R.id.raceinfo_name);
        raceinfo_content = content.findViewById(R.id.raceinfo_content);
        content.findViewById(R.id.raceinfomap_more).setVisibility(GONE);
    }

    /**
     * Entries are added one by one, so if a bad entry throws, the ones before it stay.
     */
    @Override
    public void setData(RaceInfoItem item) {
        raceinfo_name.setText(item.getName());
        raceinfo_content.removeAllViews();

        // An object with a "documents" key wins over the array form.
        JsonArray documents = item.getDataAsArray();
        JsonObject object = item.getDataAsObject();
        if (object != null && object.has("documents")) {
            // getAsJsonArray throws when "documents" is not an array.
            documents = object.get("documents").getAsJsonArray();
        }
        // Neither form is present, so the caller can leave the card out.
        if (documents == null) {
            throw new IllegalArgumentException("Race info documents without documents");
        }
        for (JsonElement element : documents) {
            JsonObject document = element.getAsJsonObject();
            final String url = getText(document, "url");
            String name = getText(document, "name");
            // The name falls back to the url; an entry with neither shows an empty line.
            TextView link = newLine(name.isEmpty() ? url : name);
            link.setTextColor(ContextCompat.getColor(getContext(), R.color.vc_widget_accent));
            link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // Without a url the line still looks like a link, but a tap does nothing.
            if (!url.isEmpty()) {
                link.setOnClickListener(v -> openLink(url));
            }
            raceinfo_content.addView(link);
        }
    }
}
