/*
 * Lists Ranking entries in a RecyclerView, one row per entry in the given list order. Each row
 * shows the rank, name, dorsal, official and net times and a follow control. Every bind creates a
 * FollowingAdapter for the row's follow views, keyed by the race slug and the ranking's dorsal.
 * That adapter routes its permission check through the outer OnRankingClickedListener, and without
 * a listener the follow action runs at once. Row clicks pass the bound Ranking to the same
 * listener.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_commons.utils.TextViewUtils;
import com.allefen.view_rankings.R;

import java.util.ArrayList;
import java.util.List;

public class ClubAthleteAdapter extends RecyclerView.Adapter<ClubAthleteAdapter.ViewHolder> {
    /**
     * The list is kept as passed rather than copied, so callers that change it must notify the
     * adapter.
     */
    private List<Ranking> rankings;
    private LayoutInflater layoutInflater;
    private OnRankingClickedListener onRankingClickedListener;
    private final AthleteService athleteService;
    private final String raceSlug;
    private String event;

    public ClubAthleteAdapter(Context context, ArrayList<Ranking> rankings, String raceSlug, String event, AthleteService athleteService) {
        this.rankings = rankings;
        this.layoutInflater = LayoutInflater.from(context);
        this.raceSlug = raceSlug;
        this.event = event;
        this.athleteService = athleteService;
    }

    public void setOnRankingClickedListener(OnRankingClickedListener onRankingClickedListener) {
        this.onRankingClickedListener = onRankingClickedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.vr_item_club_athlete, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.bind(rankings.get(position), position);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is read without a check.
        return rankings.size();
    }

    public interface OnRankingClickedListener {
        void onRankingClicked(Ranking ranking);
        void canFollowAthlete(Runnable runnable);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView position;
        private TextView name;
        private TextView athlete_dorsal;
        private TextView textViewOfficialTime;
        private TextView textViewNet;
        /**
         * Set on each bind, so the click listener created once in the constructor reports the row
         * currently shown.
         */
        private Ranking ranking;
        private ImageView follow_star;
        private FollowingAdapter followingAdapter;
        private View follow;

        public ViewHolder(View itemView) {
            super(itemView);
            this.position = itemView.findViewById(R.id.position);
            this.name = itemView.findViewById(R.id.name);
            this.athlete_dorsal = itemView.findViewById(R.id.athlete_dorsal);
            this.textViewOfficialTime = itemView.findViewById(R.id.textViewOfficialTime);
            this.textViewNet = itemView.findViewById(R.id.textViewNet);
            this.follow_star = itemView.findViewById(R.id.follow_star);
            this.follow = itemView.findViewById(R.id.follow);
            itemView.setOnClickListener((v) ->{if(onRankingClickedListener != null) {
                onRankingClickedListener.onRankingClicked(ranking);
            }});
        }

        public void bind (Ranking ranking, int position) {
            this.ranking = ranking;

            // Shows position + 1, so the first row reads 1.
            TextViewUtils.setAutoSizeText(this.position,
                    String.valueOf(position + 1),
                    6,
                    22);

            // The first three rows get their own circle drawables and the rest share a bordered
            // circle. The rank comes from list position, not from any field of Ranking.
            int colorPosDrawable = position == 0 ? R.drawable.vr_circle_1st :
                    position == 1 ? R.drawable.vr_circle_2nd :
                            position == 2 ? R.drawable.vr_circle_3nd : R.drawable.vr_black_live_circle_border;
            this.position.setBackgroundResource(colorPosDrawable);

            // The name is shortened by StringUtils.maxSize with a limit of 20.
            name.setText(StringUtils.maxSize(ranking.getName(), 20, true));
            athlete_dorsal.setText(ranking.getDorsal());
            // A null or empty time falls back to the matching no-time string instead of a
            // formatted value.
            if(ranking.getOfficialTime() == null || ranking.getOfficialTime().length() == 0) {
                textViewOfficialTime.setText(R.string.vr_athlete_official_no_time);
            } else {
                textViewOfficialTime.setText(textViewOfficialTime.getResources().getString(R.string.vr_athlete_official, ranking.getOfficialTime()));
            }
            if(ranking.getRealTime() == null || ranking.getRealTime().length() == 0) {
                textViewNet.setText(R.string.vr_athlete_real_no_time);
            } else {
                textViewNet.setText(textViewNet.getResources().getString(R.string.vr_athlete_real, ranking.getRealTime()));
            }

            // Alternates row backgrounds, using white_four for even positions and white for odd
            // ones.
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), position % 2 == 0 ? R.color.white_four : R.color.white));

            // A new FollowingAdapter is built on every bind and replaces the field's previous one,
            // tying this holder's follow views to the current dorsal.
            followingAdapter = new FollowingAdapter(raceSlug, follow, follow_star, ranking.getDorsal(), athleteService);
            followingAdapter.setOnFollowingChangeStatusListener(new FollowingAdapter.OnFollowingChangeStatusListener() {
                @Override
                public void onFollowingChangeStatus(boolean following) {}
                @Override
                public void canFollowAthelete(Runnable followAthelete, Runnable discardAction) {
                    if(onRankingClickedListener != null) {
                        onRankingClickedListener.canFollowAthlete(followAthelete);
                    } else {
                        followAthelete.run();
                    }
                }
            });
        }
    }
}
