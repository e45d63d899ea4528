package com.allefen.view_commons.view.widget.raceinformation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.allefen.core_commons.base.model.RaceInfoItem;
import com.allefen.view_commons.R;

/**
 * The weather forecast for the race day: a line for each of the data's "description",
 * "temperature" (degrees Celsius), "wind" and "humidity" (percent) that is present.
 */
public class RaceInfoWeather extends RaceInfoView {

    private TextView raceinfo_name;
    private ViewGroup raceinfo_content;

    public RaceInfoWeather(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.vc_view_raceinfo_card, this, true);
        raceinfo_name = content.findViewById(R.id.raceinfo_name);
        raceinfo_content = content.findViewById(R.id.raceinfo_content);
        // This card has no expanded view, so the button is always hidden.
        content.findViewById(R.id.raceinfomap_more).setVisibility(GONE);
    }

    /**
     * Throws when none of the values is present, so the factory leaves the card out.
     */
    @Override
    public void setData(RaceInfoItem item) {
        raceinfo_name.setText(item.getName());
        raceinfo_content.removeAllViews();

        JsonObject data = item.getDataAsObject();
        addLine(getText(data, "description"), 0);
        addLine(getText(data, "temperature"), R.string.vc_raceinfo_weather_temperature);
        addLine(getText(data, "wind"), R.string.vc_raceinfo_weather_wind);
        addLine(getText(data, "humidity"), R.string.vc_raceinfo_weather_humidity);
        // Counting the child views covers every value, because addLine skips the empty ones.
        if (raceinfo_content.getChildCount() == 0) {
            throw new IllegalArgumentException("Race info weather without values");
        }
    }

    /** Adds the value, put in the format when one is given; an empty value adds nothing. */
    private void addLine(String value, int format) {
        if (!value.isEmpty()) {
            // 0 means no format; Android never hands out 0 as a resource id. Otherwise the value
            // is the format's single argument.
            raceinfo_content.addView(newLine(format == 0 ? value : getResources().getString(format, value)));
        }
    }
}
