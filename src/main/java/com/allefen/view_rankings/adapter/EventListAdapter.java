/*
 * RecyclerView adapter listing event names from the list it was given, which it keeps by
 * reference. currentEvent is a row index, and only the row at that index is marked selected. A
 * click reports the row's adapter position, read at click time, to the listener, if one is set.
 */
package com.allefen.view_rankings.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.race.Event;
import com.allefen.view_rankings.R;

import java.util.ArrayList;

/**
 * Events of a race to switch to; the current one is marked as selected.
 */
public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textViewName;

        ViewHolder(View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.textViewName);
        }
    }

    private final ArrayList<Event> events;
    /**
     * An index into events, not an event id; null means no row is marked.
     */
    private final Integer currentEvent;
    private OnItemClickListener onItemClickListener;

    public EventListAdapter(ArrayList<Event> events, Integer currentEvent) {
        this.events = events;
        this.currentEvent = currentEvent;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vr_item_event_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Event event = events.get(position);
        holder.textViewName.setText(event.getName());
        // The null check comes first because comparing a null Integer with an int would unbox it
        // and throw; with currentEvent 2, only the third row is selected.
        holder.itemView.setSelected(currentEvent != null && currentEvent == position);
        // The listener is read when the click happens, so one set after binding still receives
        // clicks.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The holder's position at click time, not the bound one; it is
                // RecyclerView.NO_POSITION (-1) while the row is being removed.
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return events == null ? 0 : events.size();
    }
}
