/*
 * Shows two groups of events in one RecyclerView. Each non-empty group gets a heading row followed
 * by one row per event: available events first, then closed ones. getItemCount, getItemViewType
 * and getItem all use the same position arithmetic, so a change to one must be made to all three.
 * Event rows share one Handler owned by the adapter, and releaseHandler clears anything still
 * pending on it. Only available events report clicks to the listener.
 */
package com.allefen.view_virtual.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.widget.VVEventItem;
import com.allefen.view_virtual.view.widget.VVEventItem_;

import java.util.ArrayList;
import java.util.List;

public class VVEventsAdapter extends RecyclerView.Adapter<VVEventsAdapter.Holder> {
    private final boolean showStatus;
    private OnEventClickListener onEventClickListener;
    private final List<CVEvent> eventsAvailable;
    private final List<CVEvent> eventsClosed;
    private final LayoutInflater inflater;
    private final Handler handler;
    private final boolean trainingMode;

    public VVEventsAdapter(Context context, boolean showStatus, boolean trainingMode) {
        super();
        this.showStatus = showStatus;
        this.inflater = LayoutInflater.from(context);
        this.trainingMode = trainingMode;
        this.eventsAvailable = new ArrayList<>();
        this.eventsClosed = new ArrayList<>();
        // The no-argument Handler binds to the Looper of the constructing thread, so the adapter
        // must be created on a thread that has one, normally the main thread.
        this.handler = new Handler();
    }

    public void releaseHandler() {
        // A null token matches every callback and message, so this drops all pending work posted
        // to the handler shared with the event items.
        this.handler.removeCallbacksAndMessages(null);
    }

    public void setEvents(List<CVEvent> eventsAvailable, List<CVEvent> eventsClosed) {
        // The caller's lists are copied into the adapter's own lists. Later changes to the
        // caller's lists therefore have no effect until setEvents is called again, and a full
        // notifyDataSetChanged redraws every row.
        this.eventsAvailable.clear();
        this.eventsClosed.clear();
        this.eventsAvailable.addAll(eventsAvailable);
        this.eventsClosed.addAll(eventsClosed);
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // View types are 0 for an available event, 1 for the available heading, 2 for a closed
        // event and 3 for the closed heading. Any other value leaves view null.
        switch (viewType) {
            case 0:
            case 2:
                view = VVEventItem_.build(parent.getContext());
                ((VVEventItem) view).setType(viewType);
                break;
            case 1:
            case 3:
                view = this.inflater.inflate(R.layout.vv_item_event_separator, parent, false);
                break;
        }
        // The lambda reads onEventClickListener when a click happens, not when the holder is made.
        // A listener set after the rows exist still gets clicks, and with no listener the click is
        // ignored.
        return new Holder(view, viewType, event -> {
                    if (this.onEventClickListener != null) {
                        this.onEventClickListener.onEventClicked(event);
                    }
                }, this.handler, this.trainingMode);
    }

    /**
     * @param holder   the holder to bind
     * @param position current position
     */
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // trainingMode is passed as the third argument, which Holder.bind names onlyEndDate.
        // Heading positions pass a null event.
        holder.bind(getItem(position), this.showStatus, this.trainingMode);
    }

    public void setOnEventClickListener(OnEventClickListener onEventClickListener) {
        this.onEventClickListener = onEventClickListener;
    }

    /**
     * Example with 2 available and 3 closed events: position 0 is null (heading), positions 1–2
     * give available indexes 0–1, countAvailable becomes 3, position 3 is null (closed heading),
     * and positions 4–6 give closed indexes 0–2. With no available events, countAvailable stays 0
     * and position 0 is the closed heading.
     */
    private CVEvent getItem(int position) {
        int countAvailable = 0;
        if (this.eventsAvailable.size() > 0) {
            if (position == 0) {
                return null;
            }
            if (position - 1 < this.eventsAvailable.size()) {
                return this.eventsAvailable.get(position - 1);
            }
            countAvailable = this.eventsAvailable.size() + 1;
        }
        if (this.eventsClosed.size() > 0) {
            if (position - countAvailable == 0) {
                return null;
            }
            if (position - countAvailable - 1 < this.eventsClosed.size()) {
                return this.eventsClosed.get(position - countAvailable - 1);
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        int countAvailable = 0;
        if (this.eventsAvailable.size() > 0) {
            if (position == 0) {
                return 1;
            }
            if (position - 1 < this.eventsAvailable.size()) {
                return 0;
            }
            countAvailable = this.eventsAvailable.size() + 1;
        }
        if (this.eventsClosed.size() > 0) {
            if (position - countAvailable == 0) {
                return 3;
            }
            if (position - countAvailable - 1 < this.eventsClosed.size()) {
                return 2;
            }
        }
        // Positions past both groups fall through to the base RecyclerView implementation, which
        // returns 0.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Each non-empty group adds one extra row for its heading. For example, 2 available and 3
        // closed events give (2 + 1) + (3 + 1) = 7 rows, and two empty lists give 0.
        return (this.eventsAvailable.size() == 0 ? 0 : this.eventsAvailable.size() + 1)
                + (this.eventsClosed.size() == 0 ? 0 : this.eventsClosed.size() + 1);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        private VVEventItem eventItem;
        private CVEvent currentEvent;

        public Holder(VVEventItem itemView, int type, OnEventClickListener onEventClickListener) {
            super(itemView);
            this.eventItem = itemView;
            // Only type 0 becomes clickable, and this constructor does not give the item a
            // handler.
            if (type == 0) {
                itemView.setOnClickListener(v -> onEventClickListener.onEventClicked(this.currentEvent));
            }
        }

        public Holder(View itemView, int type, OnEventClickListener onEventClickListener, Handler handler, boolean trainingMode) {
            super(itemView);
            // Closed event rows (type 2) get the shared handler but no click listener, so only
            // available events can be picked.
            if (type == 0 || type == 2) {
                this.eventItem = (VVEventItem) itemView;
                this.eventItem.setHandler(handler);
                if (type == 0) {
                    itemView.setOnClickListener(v -> onEventClickListener.onEventClicked(this.currentEvent));
                }
                return;
            }
            TextView eventSeparator = itemView.findViewById(R.id.eventSeparator);
            // Heading text is fixed when the holder is created because it depends only on the view
            // type and trainingMode, not on position.
            switch (type) {
                case 1:
                    if (eventSeparator != null) {
                        if (trainingMode) {
                            eventSeparator.setText(R.string.vv_choose_an_event_training);
                        } else {
                            eventSeparator.setText(R.string.vv_choose_an_event_run);
                        }
                    }
                    break;
                case 3:
                    if (eventSeparator != null) {
                        eventSeparator.setText(R.string.vv_finished_events);
                    }
                    break;
            }
        }

        public void bind(CVEvent currentEvent, boolean showStatus, boolean onlyEndDate) {
            this.currentEvent = currentEvent;
            // Heading holders have no eventItem, so for them only the null event is stored.
            if (this.eventItem != null) {
                this.eventItem.bind(currentEvent, showStatus, onlyEndDate);
            }
        }
    }

    public interface OnEventClickListener {
        void onEventClicked(CVEvent event);
    }
}
