/*
 * Binds a list of events to bottom-list rows, showing each event's name and marking the row at the
 * selected index, which is fixed at construction. A tap reports the row's current adapter position
 * to the optional listener.
 */
package com.allefen.view_live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.Event;
import com.allefen.view_live.R;

import java.util.ArrayList;

/**
 * Events of the race to switch to; the current one is marked as selected.
 */
public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }

    private final ArrayList<Event> events;
    private final int selected;
    private OnItemClickListener onItemClickListener;

    public EventListAdapter(ArrayList<Event> events, int selected) {
        this.events = events;
        this.selected = selected;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vl_item_bottom_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.text.setText(events.get(position).getName());
        // Compares against the index given at construction; a value outside 0 to size-1 marks no
        // row.
        holder.itemView.setSelected(position == selected);
        // The listener is read when the tap happens, so a listener set after binding still
        // receives taps. getAdapterPosition gives the holder's current position, which can differ
        // from the one it was bound at and is NO_POSITION (-1) while the item is being removed.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return events == null ? 0 : events.size();
    }
}
