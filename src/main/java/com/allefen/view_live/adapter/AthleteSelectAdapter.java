/*
 * Lists athletes as rows with avatar, name, club and bib text plus a select button, and lets at
 * most one row be selected at a time. The selected index lives in the adapter field athleteSelect,
 * which every holder shares, so binding styles each row by comparing its position with that index.
 * Tapping a button toggles the index and reports it through OnAdapterListener, which must be set
 * before the first tap because it is called without a null check.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.view_live.R;
import com.allefen.view_live.view.widgets.AthleteAvatar;

import java.util.ArrayList;

public class AthleteSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnAdapterListener {
        void onItemClicked(int position);
    }

    private OnAdapterListener mOnAdapterListener;
    private ArrayList<DataAthlete> athletes;
    private AthleteService athleteService;
    private Context context;
    /**
     * Index of the selected row in athletes, or -1 when none is selected; it is also the value
     * sent to the listener.
     */
    private int athleteSelect = -1;

    public AthleteSelectAdapter(ArrayList<DataAthlete> athletes, AthleteService athleteService, Context context){
        this.athletes = athletes;
        this.athleteService = athleteService;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vl_item_inscription, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder)holder).bindItem(athletes.get(position), context, position);
    }

    @Override
    public int getItemCount() {
        return athletes.size();
    }

    /**
     * Must be called before any select button is tapped, as selectInscription calls the listener
     * unconditionally.
     */
    public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
        mOnAdapterListener = onAdapterListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private AthleteAvatar avatarImage;
        private TextView selectAthlete, textName, textDorsal, textClub;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.athlete_image);
            textName = itemView.findViewById(R.id.text_name);
            textClub = itemView.findViewById(R.id.text_club);
            textDorsal = itemView.findViewById(R.id.text_dorsal);
            selectAthlete = itemView.findViewById(R.id.select_athlete);
        }

        public void bindItem(final DataAthlete athlete, final Context context, final int position){

            // Both looks are set on bind, so a recycled holder always shows the style of its
            // current position.
            if (position != athleteSelect){
                selectAthlete.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_black_border));
                selectAthlete.setTextColor(ContextCompat.getColor(context, R.color.black_live));
            } else {
                selectAthlete.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_blue_rounded_background));
                selectAthlete.setTextColor(ContextCompat.getColor(context, R.color.white_four));
            }

            textName.setText(athlete.composeFullName());
            textClub.setText(athlete.getClub());
            // Joins the localised dorsal label and the athlete's number with one space, so a
            // number of 23 appears after the label as " 23".
            textDorsal.setText(context.getString(R.string.dorsal)+" "+athlete.getDorsal());

            selectAthlete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time; selecting triggers a full rebind,
                    // so the stored positions are refreshed after each new selection.
                    selectInscription(position);
                }
            });
            avatarImage.setAthlete(athlete);
        }

        /*Manage one selection*/
        private void selectInscription(int position){

            // Tapping the already selected row clears the selection; only this row was
            // highlighted, so restyling just this button is enough and no refresh is requested.
            if (athleteSelect == position){ //Unselect
                athleteSelect = -1;
                selectAthlete.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_black_border));
                selectAthlete.setTextColor(ContextCompat.getColor(context, R.color.black_live));
                // The listener receives -1 here, so receivers must treat -1 as no selection.
                mOnAdapterListener.onItemClicked(athleteSelect);
            }else { //Select new one
                athleteSelect = position;
                selectAthlete.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_blue_rounded_background));
                selectAthlete.setTextColor(ContextCompat.getColor(context, R.color.white_four));
                mOnAdapterListener.onItemClicked(athleteSelect);
                // Redraws every row so the button of the previously selected position returns to
                // the black border style; without this that row would stay highlighted.
                notifyDataSetChanged();
            }
        }
    }

}
