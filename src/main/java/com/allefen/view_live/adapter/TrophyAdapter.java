/*
 * Shows a trophy ranking in a RecyclerView where the row count is set independently of the data
 * list. updateData sets the count, the ranking list and a ranking type string together. Positions
 * past the end of the list become placeholder rows that show only their 1-based position.
 * getItemViewType turns the type string into one of three holders: athlete rows, team rows (the
 * athlete layout without pace, share or click handling) and empty rows. Clicks on athlete rows are
 * passed to an optional OnAthleteClickedListener.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.TrophyRanking;
import com.allefen.view_live.R;
import com.allefen.view_live.util.DistanceUtils;

import java.util.ArrayList;
import java.util.List;

public class TrophyAdapter extends RecyclerView.Adapter<TrophyAdapter.ViewHolder> {

    /**
     * Can exceed the list size. With a count of 10 and 3 rankings, positions 3 to 9 render as
     * empty rows labelled 4 to 10.
     */
    private int itemsCount = 0;
    private List<TrophyRanking> rankingList;
    private LayoutInflater layoutInflater;
    private OnAthleteClickedListener onAthleteClickedListener;
    /**
     * Chooses the view type for positions inside the list. It is compared only to the fixed
     * strings in getItemViewType.
     */
    private String type;

    public interface OnAthleteClickedListener {
        void onAthleteClicked(TrophyRanking trophyRanking);
        void onAthleteShareClicked(TrophyRanking trophyRanking);
    }

    public TrophyAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Positions inside the list map by type: "attribute" and "gender" give 1, "category" and "all"
     * give 2, and "team" gives 3. An unknown or null type, or a position past the list, gives 0.
     * For type "team" with 2 rankings, position 1 gives 3 and position 2 gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        int actualSize = 0;
        if (rankingList != null){
            actualSize = rankingList.size();
        }
        if (position < actualSize){
            if ("attribute".equals(type)) {
                return 1;
            } else if ("category".equals(type) || "all".equals(type)) {
                return 2;
            } else if ("team".equals(type)) {
                return 3;
            } else if ("gender".equals(type)) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        // Types 1 and 2 build the same holder on the same layout.
        if (viewType == 1 || viewType == 2) {
            return new ViewHolderAthlete(layoutInflater.inflate(R.layout.vl_item_trophy, viewGroup, false));
        } else if (viewType == 3) {
            return new ViewHolderTeam(layoutInflater.inflate(R.layout.vl_item_trophy, viewGroup, false));
        } else {
            // Covers type 0 and any other value. A position inside the list with an unknown type
            // also lands here, and its ranking is ignored by ViewHolderEmpty.bind.
            return new ViewHolderEmpty(layoutInflater.inflate(R.layout.vl_item_trophy_empty, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // A null list or a position past its end sends null, which only ViewHolderEmpty can
        // handle. getItemViewType routes exactly those positions to that holder.
        if (rankingList != null && rankingList.size() > position) {

            TrophyRanking trophyRanking = rankingList.get(position);
            viewHolder.bind(trophyRanking);
        } else {
            viewHolder.bind(null); // The empty one renders the position number
        }
    }

    @Override
    public int getItemCount() {
        // Starts at 0, so nothing is shown until updateData is called.
        return itemsCount;
    }

    /**
     * Replaces the count, the list (kept by reference) and the type, then redraws every row,
     * because view types may change along with the data.
     */
    public void updateData(int elementsCount, ArrayList<TrophyRanking> rankingList, String type) {
        this.itemsCount = elementsCount;
        this.rankingList = rankingList;
        this.type = type;
        notifyDataSetChanged();
    }

    public void setOnAthleteClickedListener(OnAthleteClickedListener onAthleteClickedListener) {
        this.onAthleteClickedListener = onAthleteClickedListener;
    }

    /**
     * Lets onBindViewHolder call bind without knowing which concrete holder it has.
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(TrophyRanking trophyRanking);
    }

    public class ViewHolderAthlete extends ViewHolder {
        protected final TextView trophy_position;
        protected final TextView trophy_athlete_name;
        protected final TextView trophy_athlete_club;
        protected final TextView trophy_athlete_time;
        protected final TextView trophy_athlete_pace;
        protected final TextView trophy_athlete_counter;
        protected final TextView trophy_dorsal_number;
        protected final View trophy_athlete_share;
        protected final View trophy_athlete_layout;
        protected final View trophy_dorsal_layout;
        protected final View time_title;
        protected final View participants_total_title;
        /**
         * The click lambdas read this field at click time, so they report the ranking from the
         * latest bind.
         */
        private TrophyRanking currentRanking;

        public ViewHolderAthlete(View itemView) {
            super(itemView);

            trophy_position = (TextView) itemView.findViewById(R.id.trophy_position);
            trophy_athlete_name = (TextView) itemView.findViewById(R.id.trophy_athlete_name);
            trophy_dorsal_layout = itemView.findViewById(R.id.trophy_dorsal_layout);
            trophy_dorsal_number = (TextView) itemView.findViewById(R.id.trophy_dorsal_number);
            trophy_athlete_club = (TextView) itemView.findViewById(R.id.trophy_athlete_club);
            trophy_athlete_time = (TextView) itemView.findViewById(R.id.trophy_athlete_time);
            trophy_athlete_pace = (TextView) itemView.findViewById(R.id.trophy_athlete_pace);
            trophy_athlete_share = itemView.findViewById(R.id.trophy_athlete_share);
            trophy_athlete_layout = itemView.findViewById(R.id.trophy_athlete_layout);
            participants_total_title = itemView.findViewById(R.id.participants_total_title);
            time_title = itemView.findViewById(R.id.time_title);
            trophy_athlete_counter = (TextView) itemView.findViewById(R.id.trophy_athlete_counter);
        }

        public void bind(TrophyRanking trophyRanking) { // Here the "trophyRanking" is never null
            currentRanking = trophyRanking;
            // Positions 1, 2 and 3 each get their own background drawable. Any other value,
            // including 0 or a negative number, gets the fourth one.
            trophy_position.setText(String.valueOf(trophyRanking.getPos()));
            if (trophyRanking.getPos() == 1) {
                trophy_position.setBackgroundResource(R.drawable.vl_trophy_position_one);
            } else if (trophyRanking.getPos() == 2) {
                trophy_position.setBackgroundResource(R.drawable.vl_trophy_position_two);
            } else if (trophyRanking.getPos() == 3) {
                trophy_position.setBackgroundResource(R.drawable.vl_trophy_position_three);
            } else {
                trophy_position.setBackgroundResource(R.drawable.vl_trophy_position_four);
            }
            // The space is added only before a non-empty surname: "Ana" with an empty surname
            // gives "Ana".
            trophy_athlete_name.setText(trophyRanking.getName() + (StringUtils.isEmpty(trophyRanking.getSurname()) ? "" : " " + trophyRanking.getSurname()));
            if (StringUtils.isEmpty(trophyRanking.getDorsal())) {
                trophy_dorsal_layout.setVisibility(View.GONE);
            } else {
                trophy_dorsal_layout.setVisibility(View.VISIBLE);
                trophy_dorsal_number.setText(trophyRanking.getDorsal());
            }
            if (StringUtils.isEmpty(trophyRanking.getClub())) {
                trophy_athlete_club.setVisibility(View.GONE);
            } else {
                trophy_athlete_club.setVisibility(View.VISIBLE);
                trophy_athlete_club.setText(trophyRanking.getClub());
            }
            // This block must stay before the counter block, which can turn
            // participants_total_title back on. With both a time and a counter set, both titles
            // end up visible.
            if (trophyRanking.getTime() == null || trophyRanking.getTime() == 0){
                trophy_athlete_time.setVisibility(View.GONE);
                time_title.setVisibility(View.GONE);
            } else {
                trophy_athlete_time.setVisibility(View.VISIBLE);
                // The milliseconds are passed to DateUtil as a decimal string.
                trophy_athlete_time.setText(DateUtil.getFullTimeFromMillis(String.valueOf(trophyRanking.getTime())));
                participants_total_title.setVisibility(View.GONE);
                time_title.setVisibility(View.VISIBLE);
            }
            // A null or zero counter hides the count and its title. Any other value shows both.
            if (trophyRanking.getCounter() == null || trophyRanking.getCounter() == 0){
                trophy_athlete_counter.setVisibility(View.GONE);
                participants_total_title.setVisibility(View.GONE);
            } else {
                trophy_athlete_counter.setVisibility(View.VISIBLE);
                participants_total_title.setVisibility(View.VISIBLE);
                trophy_athlete_counter.setText(String.valueOf(trophyRanking.getCounter()));
            }
            // A null or zero average hides the pace. Otherwise DistanceUtils formats it.
            if (trophyRanking.getAverage() == null || trophyRanking.getAverage() == 0){
                trophy_athlete_pace.setVisibility(View.GONE);
            } else {
                trophy_athlete_pace.setVisibility(View.VISIBLE);
                trophy_athlete_pace.setText(DistanceUtils.convertAverageRunning(trophyRanking.getAverage()));
            }
            // Listeners are set again on every bind. The null check runs at click time, so a
            // listener set after binding still receives clicks.
            trophy_athlete_share.setOnClickListener(view -> {
                if (onAthleteClickedListener != null) {
                    onAthleteClickedListener.onAthleteShareClicked(currentRanking);
                }
            });
            trophy_athlete_layout.setOnClickListener(view -> {
                if (onAthleteClickedListener != null) {
                    onAthleteClickedListener.onAthleteClicked(currentRanking);
                }
            });
        }
    }

    /**
     * Reuses the full athlete binding and then strips the per-athlete features from the row.
     */
    public class ViewHolderTeam extends ViewHolderAthlete {

        public ViewHolderTeam(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(TrophyRanking trophyRanking) {
            // super.bind must run first, because it shows the pace and sets the click listeners
            // that the next lines hide and clear.
            super.bind(trophyRanking);
            trophy_athlete_pace.setVisibility(View.GONE);
            trophy_athlete_share.setVisibility(View.GONE);
            trophy_athlete_share.setOnClickListener(null);
            trophy_athlete_layout.setOnClickListener(null);
        }
    }

    /**
     * Placeholder row for positions past the ranking list.
     */
    public class ViewHolderEmpty extends ViewHolder {
        private TextView trophy_position;

        public ViewHolderEmpty(View itemView) {
            super(itemView);
            trophy_position = itemView.findViewById(R.id.trophy_position);
        }

        public void bind(TrophyRanking trophyRanking) {
            // Shows the 1-based position, so adapter position 4 shows "5".
            trophy_position.setText(String.valueOf(getAdapterPosition() + 1));
        }
    }
}
