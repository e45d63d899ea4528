/*
 * Feeds a RecyclerView from a list of Item entries: an entry holding a race is shown as a race
 * row, and an entry without one as a separator row. getItemViewType picks type 0 or 1 from whether
 * raceGroup is null, onCreateViewHolder inflates the matching layout, and the ViewHolder looks up
 * and binds views only for type 0. Clicking a race row passes the race and its splash ImageView to
 * the listener given to setOnItemClicked. Dates are rewritten from year-month-day to
 * day/month/year by two formatters that all holders share.
 */
package com.allefen.view_selector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.view_selector.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class RacesListAdapter extends RecyclerView.Adapter {

    /**
     * The formatters belong to the adapter and ViewHolder is an inner class, so every holder
     * parses with sdfIn and renders with sdfOut using the same two instances.
     */
    private final SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final SimpleDateFormat sdfOut = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    public interface OnItemClickedListener {
        void onItemClickedListener(CVRace race, ImageView raceSplash);
    }

    private final Context context;
    private OnItemClickedListener mOnItemClickedListener;
    /**
     * The constructor stores the caller's list itself, not a copy, so later changes the caller
     * makes to it are what the adapter reads.
     */
    private final ArrayList<Item> races;

    /**
     * Row model: a non-null raceGroup makes a race row, and a null one makes a separator row.
     */
    public static class Item {
        CVRace raceGroup;
        boolean oldReads;

        public Item(CVRace raceGroup) {
            this.raceGroup = raceGroup;
            this.oldReads = false;
        }

        /**
         * This constructor leaves raceGroup null, which getItemViewType maps to the separator type
         * 1.
         */
        public Item(boolean oldReads) {
            this.oldReads = oldReads;
        }
    }

    public RacesListAdapter(Context context, ArrayList<Item> races) {
        this.context = context;
        this.races = races;
    }

    public void setOnItemClicked(OnItemClickedListener onItemClicked) {
        this.mOnItemClickedListener = onItemClicked;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // Type 0 inflates the race row; type 1 and any other value fall through to the separator
        // layout.
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vs_item_race_list, parent, false);
                break;
            case 1:
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vs_item_race_separator, parent, false);
                break;
        }
        // The holder keeps viewType so it looks up and binds race views only for type 0.
        return new ViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, which always builds this adapter's
        // ViewHolder, so the cast holds.
        ViewHolder cityHolder = (ViewHolder) holder;
        cityHolder.bindItem(races.get(position), context);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an Item built with new Item(true) has a null raceGroup and gets type 1.
        return races.get(position).raceGroup != null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return races.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView       raceName;
        private TextView       raceLocation;
        private TextView       raceDate;
        private ImageView      raceSplash;
        private int            viewType;

        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);

            this.viewType = viewType;

            // Separator holders look up no views and set no click listener, so their view fields
            // stay null.
            switch (viewType) {
                case 0:
                    raceName      = itemView.findViewById(R.id.race_text);
                    raceLocation  = itemView.findViewById(R.id.race_location);
                    raceDate      = itemView.findViewById(R.id.race_date);
                    raceSplash    = itemView.findViewById(R.id.raceSplash);

                    itemView.setOnClickListener(view -> {
                        // NO_POSITION is returned while the row is being removed or the layout is
                        // pending; such clicks are ignored.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            RacesListAdapter.this.mOnItemClickedListener.onItemClickedListener(races.get(position).raceGroup, raceSplash);
                        }
                    });
                    break;
            }
        }

        /**
         * Builds the displayed text: the start date in dd/MM/yyyy, plus " - " and the end date
         * when one applies. A date that fails to parse is shown as the raw string instead.
         */
        private String getDates(CVRace race) {
            String dates;

            try {
                Date date = sdfIn.parse(race.getDate());
                // Throwing sends a null parse result into the same fallback as a parse failure.
                if (date == null) {
                    throw new Exception("");
                }

                dates = sdfOut.format(date);
            }
            catch (Exception e) {
                dates = race.getDate();
            }

            // The end date is added only when it is non-empty and differs from the start date, so
            // a one-day race shows a single date.
            if (!(StringUtils.isEmpty(race.getEnd_date()) || StringUtils.isEqual(race.getDate(), race.getEnd_date()))) {
                try {
                    Date date = sdfIn.parse(race.getEnd_date());
                    if (date == null) {
                        throw new Exception("");
                    }

                    dates += " - " + sdfOut.format(date);

                }
                catch (Exception e) {
                    dates += " - " + race.getEnd_date();
                }
            }

            return dates;

        }

        public void bindItem(Item item, final Context context) {

            switch (viewType) {
                case 0:
                    CVRace race = item.raceGroup;

                    raceName.setText(StringUtils.isEmpty(race.getName())      ? "" : race.getName());

                    // A null date hides the field. An empty date string fails parsing and falls
                    // back to empty text, which the length check below also hides.
                    if (race.getDate() == null) {
                        raceDate.setVisibility(View.GONE);
                    } else {
                        // Holders are recycled, so a field hidden for an earlier row must be shown
                        // again here.
                        raceDate.setVisibility(View.VISIBLE);
                        raceDate.setText(getDates(race));
                        if (raceDate.getText().length() == 0) {
                            raceDate.setVisibility(View.GONE);

                        }
                    }

                    // Glide loads the first valid photo. Otherwise the default splash is set, so a
                    // recycled view does not keep the previous race's image.
                    if (race.getPhotos() != null && !StringUtils.isEmpty(race.getPhotos().getFirstValid())) {
                        Glide.with(context).asBitmap().load(race.getPhotos().getFirstValid()).into(raceSplash);
                    } else {
                        raceSplash.setImageResource(R.drawable.vl_splashscreen);
                    }
                    break;
            }
        }
    }
}
