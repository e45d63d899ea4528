/*
 * Lists the athletes being compared, each with the time recorded at one chosen split and a bar
 * showing where that time falls between the fastest and slowest time at that split. Whenever the
 * list or the split changes, the adapter finds the minimum and maximum split time in milliseconds
 * across all athletes. It passes both to each ViewHolder's bind, which turns the athlete's time
 * into a 0–1 fraction and animates two weighted views to it. Clicks, touches and the remove button
 * are forwarded to an optional OnComparatorItemActionListener.
 */
package com.allefen.view_rankings.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteSplit;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.widget.AthleteAvatar;

import java.util.List;

public class ComparatorAdapter extends RecyclerView.Adapter<ComparatorAdapter.ViewHolder> {
    private LayoutInflater layoutInflater;
    private List<Athlete> athleteList;
    private int split;
    private long valueMin = 0;
    private long valueMax = 0;
    private OnComparatorItemActionListener onComparatorItemActionListener;

    public ComparatorAdapter(Context context, List<Athlete> athleteList, int split) {
        layoutInflater = LayoutInflater.from(context);
        this.athleteList = athleteList;
        this.split = split;
        calcMinMax();
        // Stable ids come from getItemId, which is derived from each athlete's dorsal.
        setHasStableIds(true);
    }

    /**
     * The range depends on the split, so it is recomputed before the full rebind; bound holders
     * keep their athlete, so bind animates each bar from its previous fraction to the new one.
     */
    public void setSplit(int split) {
        this.split = split;
        calcMinMax();
        notifyDataSetChanged();
    }

    /**
     * Scans each athlete's point at index split and keeps the smallest and largest non-null
     * millisecond time; athletes with no points, too few points, or whose lookup throws are
     * ignored. Example: times 61000, 75000 and 90000 give min 61000 and max 90000. With no usable
     * times the bounds stay at Long.MAX_VALUE and Long.MIN_VALUE.
     */
    private void calcMinMax() {
        valueMin = Long.MAX_VALUE;
        valueMax = Long.MIN_VALUE;
        if (athleteList != null) {
            for (Athlete athlete : athleteList) {
                if (athlete.getPoints() != null && split < athlete.getPoints().size()) {
                    try {
                        Long val = athlete.getPoints().get(split).getSplitTimeInMs();
                        if (val != null) {
                            if (val < valueMin) {
                                valueMin = val;
                            }
                            if (val > valueMax) {
                                valueMax = val;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }


    public void setOnComparatorItemActionListener(OnComparatorItemActionListener onComparatorItemClickListener) {
        this.onComparatorItemActionListener = onComparatorItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.vr_item_athlete_compared, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The same min and max go to every row so all bars share one scale.
        holder.bind(athleteList.get(position), split, valueMin, valueMax);
    }

    @Override
    public int getItemCount() {
        return athleteList.size();
    }

    @Override
    public long getItemId(int position) {
        // Keyed on the dorsal so the same athlete keeps its id when setAthletes replaces the list;
        // needs a non-null dorsal.
        return athleteList.get(position).getDorsal().hashCode();
    }

    /**
     * Replacing the list also replaces the split and recomputes the range before every row is
     * rebound.
     */
    public void setAthletes(List<Athlete> athleteList, int split) {
        this.athleteList = athleteList;
        this.split = split;
        calcMinMax();
        notifyDataSetChanged();
    }

    public List<Athlete> getAthletes() {
        return athleteList;
    }


    /**
     * Holds one row's views plus the athlete last bound and the fraction its bar last targeted, so
     * a rebind for the same athlete can animate from where the bar was heading.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View no_time;
        private final TextView athleteTime;
        private final TextView athlete_name;
        private final AthleteAvatar athlete_image;
        private final View unfollow;
        private final TextView athlete_dorsal;
        private final View timeBar;
        private final View valuePositive;
        private final View valueNegative;
        private ValueAnimator valueAnimator;
        private Athlete athlete;
        private float lastPercentage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            no_time = itemView.findViewById(R.id.no_time);
            athleteTime = itemView.findViewById(R.id.athleteTime);
            timeBar = itemView.findViewById(R.id.timeBar);
            athlete_name = itemView.findViewById(R.id.athlete_name);
            athlete_image = itemView.findViewById(R.id.athlete_image);
            valuePositive = itemView.findViewById(R.id.valuePositive);
            valueNegative = itemView.findViewById(R.id.valueNegative);
            unfollow = itemView.findViewById(R.id.unfollow);
            athlete_dorsal = itemView.findViewById(R.id.athlete_dorsal);
            // The listeners read the athlete field at click time, so they report the athlete from
            // the latest bind.
            itemView.setOnClickListener(view -> {
                if (onComparatorItemActionListener != null) {
                    onComparatorItemActionListener.onComparatorItemClick(athlete);
                }
            });
            itemView.setOnTouchListener((view, motionEvent) -> {
                if (onComparatorItemActionListener != null) {
                    return onComparatorItemActionListener.onTouch(view, motionEvent);
                }
                return false;
            });
            unfollow.setOnClickListener(view -> {
                if (onComparatorItemActionListener != null) {
                    // getAdapterPosition gives the row's position at the moment of the click, for
                    // the listener to remove the item.
                    onComparatorItemActionListener.onRemoveItemClick(athlete, getAdapterPosition());
                }
            });
        }

        /**
         * Maps a time to its place in the range: 0 at valueMin, 1 at valueMax. Example: min 60000,
         * max 90000, value 75000 gives (75000-60000)/30000 = 0.5. A null time, or a range of a
         * single value, gives 0, which avoids dividing by zero.
         */
        private float getPercentage(Long value, long valueMin, long valueMax) {
            if (value == null) {
                return 0;
            }
            if (valueMax == valueMin) {
                return 0;
            }
            return ((float) (value - valueMin)) / (valueMax - valueMin);
        }

        public void bind(Athlete athlete, int split, long min, long max) {
            // True when this holder is new or now shows a different athlete (compared by dorsal);
            // then the bar must not animate from the previous athlete's fraction.
            boolean changeSplit = this.athlete == null || !this.athlete.getDorsal().equals(athlete.getDorsal());
            this.athlete = athlete;
            athlete_name.setText(athlete.getComplete_name());
            athlete_image.setAthlete(athlete);
            athlete_dorsal.setText(athlete.getDorsal());
            // The time text is shown only when the split exists and its text is neither empty nor
            // "-"; otherwise the no-time view replaces the bar.
            if (athlete.getPoints() != null && split < athlete.getPoints().size()
                    && athlete.getPoints().get(split).getSplitTime() != null && athlete.getPoints().get(split).getSplitTime().length() != 0
                    && !athlete.getPoints().get(split).getSplitTime().equals("-")) {
                athleteTime.setText(athlete.getPoints().get(split).getSplitTime());
                timeBar.setVisibility(View.VISIBLE);
                no_time.setVisibility(View.GONE);
            } else {
                no_time.setVisibility(View.VISIBLE);
                timeBar.setVisibility(View.GONE);
            }
            // Clears the background drawable's state, so a pressed look from an earlier use of
            // this recycled view doesn't remain.
            itemView.getBackground().setState(new int[]{});
            // Stops any running animation so it can't keep writing weights after the new target is
            // set.
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
            // The fraction comes from the millisecond time, independently of the text check above.
            float finalPercentage = athlete.getPoints() != null && split < athlete.getPoints().size() ? getPercentage(athlete.getPoints().get(split).getSplitTimeInMs(), min, max) : 0;
            // Animates unless this is a new athlete with a zero fraction; a new athlete starts
            // from 0, the same athlete from lastPercentage. Example: same athlete, split change
            // from 0.2 to 0.7 animates 0.2 to 0.7 over 400 ms.
            if (finalPercentage != 0 || !changeSplit) {
                if (changeSplit) {
                    lastPercentage = 0;
                }
                valueAnimator = ValueAnimator.ofFloat(lastPercentage, finalPercentage);
                valueAnimator.setDuration(400);
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                valueAnimator.addUpdateListener(animation -> {
                    // Only valueNegative's params are set again; that requests a layout of the
                    // row, which also applies the weight changed in place on valuePositive.
                    LinearLayout.LayoutParams layoutParamsLeft = (LinearLayout.LayoutParams) valuePositive.getLayoutParams();
                    layoutParamsLeft.weight = (float) animation.getAnimatedValue();
                    LinearLayout.LayoutParams layoutParamsRight = (LinearLayout.LayoutParams) valueNegative.getLayoutParams();
                    layoutParamsRight.weight = 1 - (float) animation.getAnimatedValue();
                    valueNegative.setLayoutParams(layoutParamsRight);
                });
                valueAnimator.start();
                // Stores the target rather than the displayed value, so a rebind during the
                // animation starts from the intended end.
                lastPercentage = finalPercentage;
            } else {
                // A new athlete with a zero fraction gets the empty bar directly, with no
                // animation.
                LinearLayout.LayoutParams layoutParamsLeft = (LinearLayout.LayoutParams) valuePositive.getLayoutParams();
                layoutParamsLeft.weight = 0;
                valuePositive.setLayoutParams(layoutParamsLeft);
                LinearLayout.LayoutParams layoutParamsRight = (LinearLayout.LayoutParams) valueNegative.getLayoutParams();
                layoutParamsRight.weight = 1;
                valueNegative.setLayoutParams(layoutParamsRight);
            }
        }
    }

    /**
     * onTouch's return value is returned from the row's touch listener, so returning true consumes
     * the event.
     */
    public interface OnComparatorItemActionListener {
        void onComparatorItemClick(Athlete athlete);

        void onRemoveItemClick(Athlete athlete, int position);

        boolean onTouch(View view, MotionEvent event);
    }
}
