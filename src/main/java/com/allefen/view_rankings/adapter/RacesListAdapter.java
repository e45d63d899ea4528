/*
 * Shows race groups with their name, city and date, and reports a tap as the race's slug to the
 * listener set through setOnItemClicked. The adapter keeps the list reference passed to the
 * constructor, so changes to that list appear after the caller notifies the adapter. Because the
 * adapter uses the raw RecyclerView.Adapter type, holders are cast back to the inner ViewHolder
 * when bound.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.race.RaceGroup;
import com.allefen.view_rankings.R;

import java.util.ArrayList;

public class RacesListAdapter extends RecyclerView.Adapter {

    /**
     * Inner class, so the click lambda can read races and mOnItemClickedListener from the adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView raceName;
        private TextView raceLocation;
        private TextView raceDate;


        public ViewHolder(View itemView) {
            super(itemView);
            raceName = itemView.findViewById(R.id.race_text);
            raceLocation = itemView.findViewById(R.id.race_location);
            raceDate = itemView.findViewById(R.id.race_date);
            itemView.setOnClickListener(view -> {
                // The listener must be set before the first tap; otherwise this throws.
                // Taps while the holder has no valid adapter position are ignored.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The slug is looked up from the current adapter position at tap time rather than
                // captured at bind, so it stays correct after the holder is recycled.
                mOnItemClickedListener.onItemClickedListener(races.get(position).getSlug());
            });
        }


        public void bindItem(RaceGroup race, Context context) {
            raceName.setText(race.getName());
            // City and date both set their visibility in each branch because holders are recycled.
            // Without that, a row with a city that follows a row without one would stay hidden.
            if (race.getCity() == null) {
                raceLocation.setVisibility(View.GONE);
            } else {
                raceLocation.setVisibility(View.VISIBLE);
                raceLocation.setText(race.getCity());
            }
            if (race.getDate() == null) {
                raceDate.setVisibility(View.GONE);
            } else {
                raceDate.setVisibility(View.VISIBLE);
                raceDate.setText(race.getDate());
            }

        }

    }

    private final Context context;
    private final ArrayList<RaceGroup> races;

    private OnItemClickedListener mOnItemClickedListener;

    public RacesListAdapter(Context context, ArrayList<RaceGroup> races) {
        this.context = context;
        this.races = races;
    }

    public interface OnItemClickedListener {
        void onItemClickedListener(String race_slug);
    }

    public void setOnItemClicked(OnItemClickedListener itemClicked) {
        this.mOnItemClickedListener = itemClicked;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vr_item_race_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder vh = (ViewHolder) holder;
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        vh.bindItem(races.get(position), context);
    }

    @Override
    public int getItemCount() {
        return races.size();
    }

}
