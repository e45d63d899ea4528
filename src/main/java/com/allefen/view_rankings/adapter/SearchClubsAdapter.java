/*
 * Lists clubs from a search and reports taps to an OnAdapterListener. Each row shows the club's
 * name and a line built from the vr_found_athletes string with the club's count. The list comes
 * from the constructor or setClubs, is replaced as a whole and is followed by a full refresh.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_rankings.R;
import com.allefen.view_rankings.model.ClubExt;

import java.util.ArrayList;

public class SearchClubsAdapter extends RecyclerView.Adapter<SearchClubsAdapter.ViewHolder> {

    public interface OnAdapterListener {
        public void onItemClicked(ClubExt club, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView athleteName;
        private TextView athleteClub;

        public ViewHolder(View itemView) {
            super(itemView);
            athleteName = itemView.findViewById(R.id.athlete_name);
            athleteClub = itemView.findViewById(R.id.athlete_club);
        }

        public void bindEvent(final ClubExt club, int position) {

            // Set again on every bind so the lambda captures this row's club and position.
            // Exceptions thrown by the listener are swallowed.
            itemView.setOnClickListener((View v) -> {
                if(mOnAdapterListener != null) {
                    try {
                        mOnAdapterListener.onItemClicked(club, position);
                    } catch (Exception e) {
                    }
                }
            });

            athleteName.setText(club.getName());
            // A null count shows as 0. The count is passed to the format string as text, and
            // intValue drops any fraction.
            athleteClub.setText(athleteClub.getResources().getString(R.string.vr_found_athletes, String.valueOf(club.getCount() == null ? 0 : club.getCount().intValue())));
        }

    }

    private ArrayList<ClubExt> clubs;
    private LayoutInflater inflater;
    private OnAdapterListener mOnAdapterListener;

    public SearchClubsAdapter(ArrayList<ClubExt> clubs, Context context) {
        this.clubs = clubs;
        inflater = LayoutInflater.from(context);
    }

    private ClubExt getItem(int position) {
        return clubs.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.vr_item_follow_club, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.bindEvent(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return clubs.size();
    }

    public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
        mOnAdapterListener = onAdapterListener;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is reordered or replaced.
        return position;
    }

    public ArrayList<ClubExt> getClubs() {
        // Returns the list the adapter holds, not a copy.
        return clubs;
    }

    public void setClubs(ArrayList<ClubExt> clubs) {
        this.clubs = clubs;
        notifyDataSetChanged();
    }

}
