/*
 * Lists race groups in a RecyclerView, one row per RaceGroup showing its name, city and date. A
 * tap on a row is forwarded to the listener with that row's RaceGroup. The listener is registered
 * through setOnItemClicked after construction. The adapter keeps the caller's list, so item count
 * and bound data follow that list.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.race.RaceGroup;
import com.allefen.view_live.R;

import java.util.ArrayList;

public class RacesListAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Shared with the caller, not copied; both onBindViewHolder and the click handler index into
     * it, so changes to it need a notify call before the rows reflect them.
     */
    private final ArrayList<RaceGroup> races;
    private OnItemClickedListener mOnItemClickedListener;

    public interface OnItemClickedListener{
        void onItemClickedListener(RaceGroup raceGroup);
    }

    public RacesListAdapter(Context context, ArrayList<RaceGroup> races){
        this.context = context;
        this.races = races;
    }

    /**
     * Must be set before the first tap, because the click handler calls the listener without a
     * null check.
     */
    public void setOnItemClicked(OnItemClickedListener onItemClickedListener) {
        this.mOnItemClickedListener = onItemClickedListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflamos la vista como correspondería y lo asignamos a un viewholder para administrar las vistas
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vl_item_race_list, parent, false);
        RecyclerView.ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bindItem(races.get(position), context);
    }

    @Override
    public int getItemCount() {
        return races.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView raceName, raceLocation, raceDate;

        public ViewHolder(View itemView) {
            super(itemView);
            raceName = (TextView) itemView.findViewById(R.id.race_text);
            raceLocation = (TextView) itemView.findViewById(R.id.race_location);
            raceDate = (TextView) itemView.findViewById(R.id.race_date);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's current position so a tap maps to the present item; a
                    // tap while a change is pending (position -1) is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mOnItemClickedListener.onItemClickedListener(races.get(position));
                }
            });
        }

        /**
         * City and date are each hidden when null and shown otherwise. Visibility is set in both
         * branches because a recycled row may still carry the state of its previous race. For
         * example, a race with a city but a null date shows the location line and hides the date
         * line.
         */
        public void bindItem(RaceGroup race, Context context){
            raceName.setText(race.getName());
            if(race.getCity() == null){
                raceLocation.setVisibility(View.GONE);
            }else{
                raceLocation.setVisibility(View.VISIBLE);
                raceLocation.setText(race.getCity());
            }
            if(race.getDate() == null){
                raceDate.setVisibility(View.GONE);
            }else{
                raceDate.setVisibility(View.VISIBLE);
                raceDate.setText(race.getDate());
            }
        }


    }
}
