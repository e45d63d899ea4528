/*
 * Shows a race info card from an item's JSON data: a title from resources, up to two day cards
 * with weekday, date and time range, a location that opens a map app, and a text cut down past a
 * length limit with a button to see it in full. init inflates the layout and wires the click
 * listeners, and setData fills the views and stores the item those listeners later read. Tapping
 * either day card or the add-calendar button builds a calendar event intent for that day using
 * getCalStartAndEnd, the same day parsing setData uses. The full text travels in the text view's
 * tag to the expand listener.
 */
package com.allefen.view_commons.view.widget.raceinformation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.allefen.core_commons.base.model.RaceInfoItem;
import com.allefen.view_commons.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class RaceInfoDorsals extends RaceInfoExpandable<String> {

    private TextView raceinfodorsal_name;
    private CardView raceinfodorsal_card1;
    private TextView raceinfodorsal_card1_date;
    private TextView raceinfodorsal_card1_day;
    private TextView raceinfodorsal_card1_hours;
    private CardView raceinfodorsal_card2;
    private TextView raceinfodorsal_card2_date;
    private TextView raceinfodorsal_card2_day;
    private TextView raceinfodorsal_card2_hours;
    private TextView raceinfodorsal_location;
    private View raceinfomap_more;
    private View raceinfodorsal_location_layout;
    private TextView raceinfodorsal_more_info;

    /**
     * Set by setData and read afterwards by openCalendar, getCalStartAndEnd and getCoordenates.
     */
    private RaceInfoItem item;

    /**
     * Parser for the UTC timestamps of each day entry; created in init, so init must have run
     * before setData parses days.
     */
    private SimpleDateFormat simpleDateFormat;

    public RaceInfoDorsals(Context context) {
        super(context);
    }

    /** Set up widget reference to view. */
    @Override
    protected void init() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.vl_view_raceinfo_dorsals, this, true);
        this.raceinfodorsal_name = (TextView) content.findViewById(R.id.raceinfodorsal_name);
        this.raceinfodorsal_card1 = (CardView) content.findViewById(R.id.raceinfodorsal_card1);
        this.raceinfodorsal_card1_date = (TextView) content.findViewById(R.id.raceinfodorsal_card1_date);
        this.raceinfodorsal_card1_day = (TextView) content.findViewById(R.id.raceinfodorsal_card1_day);
        this.raceinfodorsal_card1_hours = (TextView) content.findViewById(R.id.raceinfodorsal_card1_hours);
        this.raceinfodorsal_card2 = (CardView) content.findViewById(R.id.raceinfodorsal_card2);
        this.raceinfodorsal_card2_date = (TextView) content.findViewById(R.id.raceinfodorsal_card2_date);
        this.raceinfodorsal_card2_day = (TextView) content.findViewById(R.id.raceinfodorsal_card2_day);
        this.raceinfodorsal_card2_hours = (TextView) content.findViewById(R.id.raceinfodorsal_card2_hours);
        this.raceinfodorsal_location = (TextView) content.findViewById(R.id.raceinfodorsal_location);
        this.raceinfodorsal_location_layout = content.findViewById(R.id.raceinfodorsal_location_layout);
        this.raceinfodorsal_more_info = (TextView) content.findViewById(R.id.raceinfodorsal_more_info);
        this.raceinfomap_more = content.findViewById(R.id.raceinfomap_more);

        // The add-calendar button always uses the first day, like the first card.
        content.findViewById(R.id.raceinfodorsal_add_calendar).setOnClickListener(v -> openCalendar(0));

        // The data passed is the text view's tag, which holds the untruncated text set by setData,
        // not the shortened text on screen.
        raceinfomap_more.setOnClickListener(v -> onExpand(this, raceinfodorsal_name.getText().toString(),
                raceinfodorsal_more_info.getTag().toString()));

        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
        // utc_from and utc_to are read as UTC with milliseconds, then shown in the device time
        // zone by the formatters in setData.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        raceinfodorsal_card1.setOnClickListener(v -> openCalendar(0));
        raceinfodorsal_card2.setOnClickListener(v -> openCalendar(1));
    }

    private void openCalendar(int pdayItem) {
        // Both start as the current time; whatever getCalStartAndEnd cannot fill in stays at now.
        Calendar startTime = Calendar.getInstance(Locale.getDefault());
        Calendar endTime = Calendar.getInstance(Locale.getDefault());
        getCalStartAndEnd(startTime, endTime, pdayItem);

        // ACTION_EDIT with the event MIME type opens a calendar event editor prefilled with the
        // item name as title and description, the day's times and the coordinates as location.
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra(CalendarContract.Events.TITLE, item == null ? "" : item.getName());
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime.getTimeInMillis());
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis());
        intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, getCoordenates());
        intent.putExtra(CalendarContract.Events.DESCRIPTION, item != null ? item.getName() : "");
        getContext().startActivity(intent);
    }

    private void getCalStartAndEnd(Calendar calFrom, Calendar calTo, int pdayItem) {
        // Does nothing unless the item has a non-empty days array, leaving both calendars
        // unchanged.
        if (item != null && item.getDataAsObject().has("days") && item.getDataAsObject().get("days").isJsonArray()
                && item.getDataAsObject().get("days").getAsJsonArray().size() > 0) {
            JsonArray days = this.item.getDataAsObject().get("days").getAsJsonArray();

            JsonObject day;
            try {
                // An index past the end of days, or an entry that is not an object, throws into
                // the outer catch, which ignores it.
                day = days.get(pdayItem).getAsJsonObject();
                try {
                    // First choice is the utc_from and utc_to timestamps; if either is missing or
                    // unparsable the catch rebuilds both from the local fields below.
                    calFrom.setTime(simpleDateFormat.parse(day.get("utc_from").getAsString()));
                    calTo.setTime(simpleDateFormat.parse(day.get("utc_to").getAsString()));
                } catch (Exception e) {
                    // Fallback: day is a local yyyy-MM-dd date set on both calendars at midnight,
                    // then from and to supply hours and minutes, e.g. from "09:30" splits into
                    // hour 9 and minute 30. A failure here ends in the outer catch, keeping
                    // whatever was already set.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    calFrom.setTime(sdf.parse(day.get("day").getAsString()));
                    calTo.setTime(sdf.parse(day.get("day").getAsString()));
                    String[] from = day.get("from").getAsString().split(":");
                    calFrom.set(Calendar.HOUR_OF_DAY, Integer.parseInt(from[0]));
                    calFrom.set(Calendar.MINUTE, Integer.parseInt(from[1]));
                    String[] to = day.get("to").getAsString().split(":");
                    calTo.set(Calendar.HOUR_OF_DAY, Integer.parseInt(to[0]));
                    calTo.set(Calendar.MINUTE, Integer.parseInt(to[1]));
                }
            } catch (Exception ignored) {
            }
        }
    }

    private String getCoordenates() {
        // Returns latitude and longitude joined by a comma and space, e.g. 1.5 and 2.5 give "1.5,
        // 2.5"; an absent or non-object coordenates entry gives an empty string.
        if (item.getDataAsObject().has("coordenates") && item.getDataAsObject().get("coordenates").isJsonObject()) {
            JsonObject coordinates = item.getDataAsObject().get("coordenates").getAsJsonObject();
            return coordinates.get("latitude").getAsString() + ", " + coordinates.get("longitude").getAsString();
        }
        return "";
    }

    /**
     * Set up widget data to be shown.
     */
    @Override
    public void setData(RaceInfoItem pitem) {
        this.item = pitem;

        // The title comes from a string resource, not from the item.
        this.raceinfodorsal_name.setText(getResources().getString(R.string.race_info_title_feria));

        JsonObject data = pitem.getDataAsObject();
        if (data != null) {

            SimpleDateFormat sdfDay = new SimpleDateFormat("d MMM", Locale.getDefault());
            SimpleDateFormat sdfDate = new SimpleDateFormat("EEEE", Locale.getDefault());
            SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm", Locale.getDefault());

            Calendar calFrom = Calendar.getInstance();
            Calendar calTo = Calendar.getInstance();
            // Card one needs days with at least one entry; a missing key, a non-array value or an
            // empty array throws and the catch hides the card. getCalStartAndEnd catches its own
            // parse errors, so an unparsable entry does not hide it.
            try {
                if (data.has("days") && data.get("days").getAsJsonArray().size() > 0) {
                    getCalStartAndEnd(calFrom, calTo, 0);
                    this.raceinfodorsal_card1_date.setText(sdfDate.format(calFrom.getTime()));
                    this.raceinfodorsal_card1_day.setText(sdfDay.format(calFrom.getTime()));
                    this.raceinfodorsal_card1_hours.setText(sdfTime.format(calFrom.getTime()) + " - " + sdfTime.format(calTo.getTime()));
                } else {
                    throw new Exception("Element 0 expected");
                }
            } catch (Exception e) {
                this.raceinfodorsal_card1.setVisibility(GONE);
            }
            try {
                // Card two needs at least two entries, otherwise it is hidden; calFrom and calTo
                // are reused from card one and overwritten only by what parses for entry 1.
                if (data.has("days") && data.get("days").getAsJsonArray().size() > 1) {
                    getCalStartAndEnd(calFrom, calTo, 1);
                    this.raceinfodorsal_card2_date.setText(sdfDate.format(calFrom.getTime()));
                    this.raceinfodorsal_card2_day.setText(sdfDay.format(calFrom.getTime()));
                    this.raceinfodorsal_card2_hours.setText(sdfTime.format(calFrom.getTime()) + " - " + sdfTime.format(calTo.getTime()));
                } else {
                    throw new Exception("Element 1 expected");
                }
            } catch (Exception e) {
                this.raceinfodorsal_card2.setVisibility(GONE);
            }
            String location = "";
            if (data.has("location")) {
                location = data.get("location").getAsString();
            }
            // Default limit of 100 characters, replaced by collapse when present.
            int characters = 100;
            if (data.has("collapse")) {
                characters = data.get("collapse").getAsInt();
            }
            // moreInfo is required: without it this line throws out of setData, and
            // RaceInfoFactory then returns null for the widget.
            String moreInfo = data.get("moreInfo").getAsString();
            this.raceinfodorsal_more_info.setTag(moreInfo);
            // Longer text is cut so that with the ellipsis it is exactly the limit: 150 characters
            // with the default 100 become 97 plus "...", and the button for the full text is
            // shown.
            if (moreInfo.length() > characters) {
                moreInfo = moreInfo.substring(0, characters - 3) + "...";
                this.raceinfomap_more.setVisibility(VISIBLE);
            } else {
                this.raceinfomap_more.setVisibility(GONE);
            }
            this.raceinfodorsal_more_info.setText(moreInfo);
            this.raceinfodorsal_more_info.setAutoLinkMask(Linkify.ALL);
            // Hidden when there is no text to show.
            this.raceinfodorsal_more_info.setVisibility(this.raceinfodorsal_more_info.getText().length() > 0 ? VISIBLE : GONE);
            this.raceinfodorsal_location.setText(location);
            if (data.has("coordenates")) {
                data.get("coordenates").getAsJsonObject();
                // Builds a geo URI on the coordinates with a query on the same point, labelled
                // with the URI-encoded location text.
                final Uri uri = Uri.parse("geo:" + getCoordenates() + "?q=" + getCoordenates() + "(" +
                        Uri.encode(this.raceinfodorsal_location.getText().toString()) + ")");
                this.raceinfodorsal_location.setOnClickListener(v -> {
                    // A failure to start the map activity, such as no app handling the URI, is
                    // swallowed.
                    try {
                        Intent gpsAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                        getContext().startActivity(gpsAppIntent);
                    } catch (Exception e) {
                    }
                });
            }
            // The whole location row is hidden when no location text was given, even if
            // coordinates exist.
            this.raceinfodorsal_location_layout.setVisibility(location.length() == 0 ? GONE : VISIBLE);
        }
    }
}
