/*
 * Lists ranked athletes with their position, name, bib and official time, and can add one loading
 * row at the end. View type 0 is an athlete row and type 1 is the loading row. While loading is
 * true, getItemCount adds one item and getItemViewType maps that last position to type 1;
 * onBindViewHolder skips it because getItem returns null there. Clicks pass from each row holder
 * to an internal delegate, which forwards them to the listener the adapter holds at that moment.
 * setData replaces the list, category and loading flag together and refreshes everything.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.view_rankings.R;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class PodiumListAdapter extends RecyclerView.Adapter<PodiumListAdapter.ViewHolder> {

    /**
     * Common base type, so one adapter can hold both kinds of row.
     */
    public static abstract class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View displayView) {
            super(displayView);
        }
    }

    public static class LoadingViewHolder extends ViewHolder {

        private ProgressBar progressBar;

        public LoadingViewHolder(View displayView) {
            super(displayView);
            progressBar = displayView.findViewById(R.id.progressBar);
        }
    }

    public static class ChildViewHolder extends ViewHolder {

        public interface OnAthleteClickListener {
            public void onAthleteClick(Ranking athlete);
        }

        private AutofitTextView position;
        private TextView athleteName;
        private TextView athleteTime;
        private TextView athlete_dorsal;
        private View position_circle;
        private View view;

        /**
         * Athlete last passed to setData. The click lambda reads this field, so a tap reports the
         * row currently shown.
         */
        private Ranking dataAthlete;

        private OnAthleteClickListener onAthleteClickListener;

        public ChildViewHolder(View displayView) {
            super(displayView);
            view = displayView;
            position = displayView.findViewById(R.id.position);
            athleteName = displayView.findViewById(R.id.athlete_name);
            athleteTime = displayView.findViewById(R.id.athlete_time);
            athlete_dorsal = displayView.findViewById(R.id.athlete_dorsal);
            position_circle = displayView.findViewById(R.id.position_circle);
        }

        public void setOnAthleteClickListener(OnAthleteClickListener onAthleteClickListener) {
            this.onAthleteClickListener = onAthleteClickListener;
        }

        /**
         * Cuts a string longer than max_length to max_length - 1 characters plus an ellipsis,
         * giving exactly max_length characters. A 30-character name with limit 22 becomes 21
         * characters plus "…". Limits of 3 or less return the string unchanged.
         */
        public String strEllipsized(String s, int max_length) {
            if(s.length() > max_length && max_length > 3) {
                return s.substring(0, max_length - 1) + "…";
            }
            return s;
        }

        public void setData(Ranking dataAthlete, int position, String category_id, boolean withPosition) {
            this.dataAthlete = dataAthlete;
            // Alternates row backgrounds by adapter position: even positions are white and odd
            // ones white_four.
            view.setBackgroundResource(position % 2 == 0 ? R.color.white : R.color.white_four);
            athleteName.setText(strEllipsized(dataAthlete.getName(), 22));
            athlete_dorsal.setText(dataAthlete.getDorsal());
            athleteTime.setText(dataAthlete.getOfficialTime());
            // The position shown depends on the category id passed in from the adapter.
            this.position.setText(dataAthlete.getPositionBasedOnCategory(category_id));
            // withPosition only shows or hides the circle behind the number; the number text is
            // set either way.
            position_circle.setVisibility(withPosition ? View.VISIBLE : View.GONE);

            // Reassigned on every bind.
            view.setOnClickListener((_view_) -> {
                if(onAthleteClickListener != null) onAthleteClickListener.onAthleteClick(this.dataAthlete);
            });

        }
    }

    private Context context;
    private List<Ranking> items;

    private LayoutInflater inflater;
    private boolean withPosition;
    private String category_id;
    private boolean loading;

    public PodiumListAdapter(
            Context context,
            List<Ranking> data,
            String category_id,
            boolean loading,
            boolean withPosition) {

        this.context = context;
        this.items = data;
        this.inflater = LayoutInflater.from(context);
        this.withPosition = withPosition;
        this.category_id = category_id;
        this.loading = loading;
    }

    public void setData(List<Ranking> data, String category_id, boolean loading) {
        this.items = data;
        this.category_id = category_id;
        this.loading = loading;
        notifyDataSetChanged();
    }

    private ChildViewHolder.OnAthleteClickListener onAthleteClickListener;

    public void setOnAthleteClickListener(ChildViewHolder.OnAthleteClickListener onAthleteClickListener) {
        this.onAthleteClickListener = onAthleteClickListener;
    }

    /**
     * Each holder gets this delegate rather than the outer listener. Because of that,
     * setOnAthleteClickListener also covers holders created before it was called, and a null outer
     * listener simply drops the click.
     */
    private ChildViewHolder.OnAthleteClickListener onAthleteClickListenerInternal = new ChildViewHolder.OnAthleteClickListener() {
        @Override
        public void onAthleteClick(Ranking athlete) {
            if(onAthleteClickListener != null) {
                onAthleteClickListener.onAthleteClick(athlete);
            }
        }
    };

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        ViewHolder vh;

        // Any view type other than 0 inflates the loading row.
        if(viewType == 0) {
            v = inflater.inflate(R.layout.vr_item_podium_athlete, parent, false);
            vh = new ChildViewHolder(v);
            ((ChildViewHolder)vh).setOnAthleteClickListener(onAthleteClickListenerInternal);
        } else {
            v = inflater.inflate(R.layout.vr_item_loading, parent, false);
            vh = new LoadingViewHolder(v);
        }

        return vh;
    }

    private Ranking getItem(int position) {
        // Returns null for a null list or an out-of-range position, which includes the loading
        // position.
        return (items != null && position >= 0 && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        Ranking athlete = getItem(position);

        if(athlete != null) {
            ((ChildViewHolder) viewHolder).setData(athlete, position, category_id, withPosition);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Treats a null list as empty, like getItemCount.
        int size = items != null ? items.size() : 0;
        // While loading, the position equal to the list size (one past the last athlete) is type
        // 1; otherwise every position is type 0.
        return loading && position >= size ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        int size = items != null ? items.size() : 0;
        return size + (loading ? 1 : 0);
    }

}
