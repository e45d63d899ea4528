package com.allefen.view_live.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_live.R;

import java.util.ArrayList;

/**
 * Lists strings for a bottom sheet, one row each, and reports the row tapped. The row at the
 * selected position is shown in bold; a position outside the list marks none.
 */
public class BottomListAdapter extends RecyclerView.Adapter<BottomListAdapter.ViewHolder> {

    private final ArrayList<String> items;
    private final ItemListener itemListener;
    private final int selected;

    public interface ItemListener {
        void onItemClick(String item, int position);
    }

    public BottomListAdapter(ArrayList<String> items, ItemListener itemListener, int selected) {
        this.items = items;
        this.itemListener = itemListener;
        this.selected = selected;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vl_item_bottom_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.text.setText(items.get(position));
        holder.text.setTypeface(null, position == selected ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /** One row; a tap reports its item and position, when a listener is set. */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (itemListener != null && position != RecyclerView.NO_POSITION) {
                    itemListener.onItemClick(items.get(position), position);
                }
            });
        }
    }
}
