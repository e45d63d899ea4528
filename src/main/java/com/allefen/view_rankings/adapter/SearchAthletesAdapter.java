/*
 * Lists athletes found by a search, each with name, club, avatar and a follow toggle tied to the
 * race given by raceSlug. On every bind the holder builds a new FollowingAdapter for the row's
 * follow views and bib. It turns that adapter's callbacks into calls on OnAdapterListener:
 * onPreFollow decides whether a follow may go ahead, and onFollow or onUnfollow reports the
 * change. A row tap goes to onItemClicked together with the follow views, so the caller can
 * restyle them through enableFollow or disableFollow. setAthletes replaces the list and refreshes
 * everything.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShort;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.widget.AthleteAvatar;
import com.allefen.view_rankings.widget.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SearchAthletesAdapter extends RecyclerView.Adapter<SearchAthletesAdapter.ViewHolder> {

    /**
     * Callbacks for one row; each call passes the athlete's bib (dorsal) or the athlete itself.
     */
    public interface OnAdapterListener {
        public void onItemClicked(AthleteShort athlete, int position, View follow, ImageView follow_star);
        /**
         * Receives the allow Runnable from the follow check. When no listener is set, the adapter
         * runs it itself.
         */
        public void onPreFollow(String dorsal, Runnable allow);
        public void onFollow(String dorsal);
        public void onUnfollow(String dorsal);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView athleteName;
        private AthleteAvatar athleteImage;
        private TextView athleteClub;
        private View follow;
        private ImageView followStar;

        public ViewHolder(View itemView) {
            super(itemView);

            follow = itemView.findViewById(R.id.follow);

            athleteName = itemView.findViewById(R.id.athlete_name);
            athleteImage = itemView.findViewById(R.id.athlete_image);
            athleteClub = itemView.findViewById(R.id.athlete_club);
            followStar = itemView.findViewById(R.id.follow_star);

            // Requests for a Ranking or an AthleteShort go to setImage, and the Athlete overload
            // does nothing. Every overload returns false.
            athleteImage.setOnRequestImageAthleteListener(new AthleteAvatar.OnRequestImageAthleteListener() {
                @Override
                public boolean onRequestImageAthlete(Ranking athlete, RoundedImageView roundedImageView) {
                    setImage(athlete, roundedImageView);
                    return false;
                }

                @Override
                public boolean onRequestImageAthlete(AthleteShort athlete, RoundedImageView roundedImageView) {
                    setImage(athlete, roundedImageView);
                    return false;
                }

                @Override
                public boolean onRequestImageAthlete(Athlete athlete, RoundedImageView roundedImageView) {
                    return false;
                }

            });

        }

        public void bindEvent(final AthleteShort athlete, int position) {

            // A new FollowingAdapter is built on each bind for this row's follow views and bib. It
            // is given the yellow rounded and white circle drawables for the two states.
            FollowingAdapter followingAdapter = new FollowingAdapter(raceSlug, follow, followStar, athlete.getDorsal(), athleteService, R.drawable.vr_yellow_rounded_background, R.drawable.vr_white_background_circle);
            followingAdapter.setOnFollowingChangeStatusListener(new FollowingAdapter.OnFollowingChangeStatusListener() {
                @Override
                public void onFollowingChangeStatus(boolean follow) {
                    if(mOnAdapterListener != null) {
                        // A status of true is reported as onFollow and false as onUnfollow. With
                        // no listener set, the change is not reported.
                        if(follow) {
                            mOnAdapterListener.onFollow(athlete.getDorsal());
                        }
                        else {
                            mOnAdapterListener.onUnfollow(athlete.getDorsal());
                        }
                    }
                }

                @Override
                public void canFollowAthelete(Runnable allow, Runnable deny) {
                    // Without a listener the follow is allowed at once; the deny Runnable is never
                    // used here.
                    if(mOnAdapterListener != null) mOnAdapterListener.onPreFollow(athlete.getDorsal(), allow);
                    else allow.run();
                }
            });

            // Replaced on each bind so the captured athlete and position match the current row.
            // Any exception thrown by the listener is caught and dropped.
            itemView.setOnClickListener((View v) -> {
                if(mOnAdapterListener != null) {
                    try {
                        mOnAdapterListener.onItemClicked(athlete, position, follow, followStar);
                    } catch (Exception e) {
                    }
                }
            });

            athleteName.setText(athlete.getName());
            athleteImage.setAthlete(athlete);
            athleteClub.setText(athlete.getClub());
        }

    }

    private ArrayList<AthleteShort> athletes;
    private Context context;
    private Handler handler;
    private LayoutInflater inflater;
    private String raceSlug;
    private AthleteService athleteService;
    private OnAdapterListener mOnAdapterListener;
    private Picasso picasso;

    public SearchAthletesAdapter(ArrayList<AthleteShort> result, Context context, AthleteService athleteService, Picasso picasso, String raceSlug) {
        this.context = context;
        this.athletes = result;
        this.raceSlug = raceSlug;
        this.picasso = picasso;
        this.athleteService = athleteService;
        handler = new Handler();
        inflater = LayoutInflater.from(context);
    }

    private AthleteShort getItem(int position) {
        // Relies on RecyclerView passing only positions below getItemCount.
        return athletes.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.vr_item_follow_athlete, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.bindEvent(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return athletes.size();
    }

    public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
        mOnAdapterListener = onAdapterListener;
    }

    /**
     * Both methods set the same star icon and differ only in background: yellow rounded when
     * enabled, white circle when disabled.
     */
    public void enableFollow(LinearLayout follow, ImageView followStar) {
        follow.setBackground(ContextCompat.getDrawable(context, R.drawable.vr_yellow_rounded_background));
        followStar.setImageResource(R.drawable.vr_ic_star_rate_black_24dp);
    }

    public void disableFollow(LinearLayout follow, ImageView followStar) {
        follow.setBackground(ContextCompat.getDrawable(context,R.drawable.vr_white_background_circle));
        followStar.setImageResource(R.drawable.vr_ic_star_rate_black_24dp);
    }

    private void setImage(Ranking athlete, RoundedImageView item_image) {
    }

    private void setImage(AthleteShort athlete, RoundedImageView item_image) {
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it identifies a slot rather than an athlete.
        return position;
    }

    /**
     * Scans the list in order and returns the first athlete whose bib equals dorsal, or null when
     * none matches or the list is null. dorsal must not be null, since equals is called on it.
     */
    public AthleteShort getAthleteByDorsal(String dorsal) {
        if(athletes != null) {
            for(AthleteShort as : athletes) {
                if(dorsal.equals(as.getDorsal())) return as;
            }
        }
        return null;
    }

    public ArrayList<AthleteShort> getAthletes() {
        // Returns the adapter's own list, not a copy.
        return athletes;
    }

    public void setAthletes(ArrayList<AthleteShort> athletes) {
        this.athletes = athletes;
        notifyDataSetChanged();
    }

}
