/*
 * Maps race-information entries to RecyclerView rows by their type string. getItemViewType turns
 * the type into its index in the types array, and onCreateViewHolder uses that index to pick a
 * layout. Every holder is a ViewHolderWaves, whose setData does nothing, so a row shows only its
 * inflated layout or an empty view.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.model.RaceInfoItem;
import com.allefen.view_live.R;

import java.util.List;

public class RaceInformationAdapter extends RecyclerView.Adapter<RaceInformationAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<RaceInfoItem> items;
    /**
     * Order matters: a view type is the index into this array, so reordering the entries changes
     * which index means waves.
     */
    private String[] types =
            { "waves", "map", "services", "dorsals",
                    "weather", "rules", "sponsors", "gallery" };

    public RaceInformationAdapter(Context context, List<RaceInfoItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    private RaceInfoItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        RaceInfoItem item = getItem(position);
        for (int i = 0; i < types.length; i++) {
            if (types[i].equals(item.getType())) {
                return i;
            }
        }
        // RecyclerView's default view type is 0, which is the index of "waves", so an item whose
        // type is unknown or null is created with the waves layout. For example, an item of type
        // "timeline" returns 0 here.
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only "waves" has its own layout; every other type gets an empty placeholder view.
        if (types[viewType].equals("waves")) {
            final View view = inflater.inflate(R.layout.vl_item_race_info_waves, parent, false);
            return new ViewHolderWaves(view);
        }

        return new ViewHolderWaves(new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setData(getItem(position));
    }

    @Override
    public int getItemCount() {
        // items is not null-checked, so the list given to the constructor must not be null.
        return items.size();
    }

    public abstract class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void setData(RaceInfoItem data);

    }

    public class ViewHolderWaves extends RaceInformationAdapter.ViewHolder {


        public ViewHolderWaves(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(RaceInfoItem data) {

        }
    }
}
