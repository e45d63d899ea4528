/*
 * Feeds a RecyclerView with one row per RankingSplit in the list it was given. Each row inflates
 * the comparator item layout, and Glide loads the same bundled runner drawable into its image.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.allefen.core_copernico.model.RankingSplit;
import com.allefen.view_live.R;

import java.util.ArrayList;

public class AthleteComparatorAdapter extends RecyclerView.Adapter<AthleteComparatorAdapter.ViewHolder> {
    /**
     * Stored as passed, not copied, so the row count follows the caller's list; changes to that
     * list need a notify call on this adapter before they show.
     */
    private ArrayList<RankingSplit> rankings;
    private Context context;

    public AthleteComparatorAdapter(ArrayList<RankingSplit> rankings, Context context){
        this.rankings = rankings;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vl_item_comparator_layout,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindEvent(rankings.get(position), context);
    }

    @Override
    public int getItemCount() {
        return rankings.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView athleteImage;

        public ViewHolder(View itemView) {
            super(itemView);
            athleteImage = itemView.findViewById(R.id.athlete_image);
        }

        public void bindEvent(RankingSplit ranking, final Context context){
            // Loads a fixed resource, so every row shows the same picture whatever its ranking
            // holds.
            Glide.with(context).load(R.drawable.vl_corredor).into(athleteImage);
        }
    }
}
