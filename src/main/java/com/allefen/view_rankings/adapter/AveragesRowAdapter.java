/*
 * Shows summary rows as horizontal bars in a RecyclerView. Each row has a caption, a time and a
 * bar whose filled share is the row's time divided by the largest time among all rows. setValues
 * converts each row's second field, a list of hour, minute, second and millisecond numbers, to
 * milliseconds and keeps the maximum. bind then recomputes the row's milliseconds and animates two
 * weighted views from empty to that share. Bar colours come by position from setColours, falling
 * back to a blue resource, and clicks report the adapter position to an optional listener.
 */
package com.allefen.view_rankings.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.model.ranking.SummaryRow;
import com.allefen.core_sportmaniacs.util.DistanceUtils;
import com.allefen.view_rankings.R;

import java.util.List;

public class AveragesRowAdapter extends RecyclerView.Adapter<AveragesRowAdapter.ViewHolder> {

    private Summary values;
    private OnItemClickListener onItemClickListener;
    private LayoutInflater layoutInflater;
    private long maxValue;
    private int[] colours;

    public AveragesRowAdapter(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Each part is truncated to a whole number before scaling. For example, [1.0, 2.5, 3.0] gives
     * 1*3600000 + 2*60000 + 3*1000 = 3723000 ms. A null or short list contributes only the parts
     * present, and a part whose read throws (such as a null element) adds nothing.
     */
    private static long parseValues(List<Double> castTimes) {
        long milisecondsCastTime = 0;
        if(castTimes != null) {
            if (castTimes.size() > 0) {
                try {
                    milisecondsCastTime = milisecondsCastTime + (((long) castTimes.get(0).doubleValue()) * 1000 * 60 * 60);
                } catch (Exception e) {
                }
            }
            if (castTimes.size() > 1) {
                try {
                    milisecondsCastTime = milisecondsCastTime + (((long) castTimes.get(1).doubleValue()) * 1000 * 60);
                } catch (Exception e) {
                }
            }
            if (castTimes.size() > 2) {
                try {
                    milisecondsCastTime = milisecondsCastTime + (((long) castTimes.get(2).doubleValue()) * 1000);
                } catch (Exception e) {
                }
            }
            if (castTimes.size() > 3) {
                try {
                    // The fourth part is added unscaled, as milliseconds.
                    milisecondsCastTime = milisecondsCastTime + (((long) castTimes.get(3).doubleValue()));
                } catch (Exception e) {
                }
            }
        }
        return milisecondsCastTime;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.vr_item_average, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // maxValue is shared by all rows, so every bar is scaled against the same largest time.
        holder.bind(getItem(position), maxValue, getColour(position), getParticipants(position));
    }

    private int getColour(int position) {
        // Positions beyond the colours array, or a null array, fall back to R.color.blue.
        return colours != null && position < colours.length ? colours[position] :
                ContextCompat.getColor(layoutInflater.getContext(), R.color.blue);
    }

    /**
     * Returns 0 for every row, so the participants label shows 0 unless a subclass overrides this
     * method.
     */
    public int getParticipants(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null anywhere along values, data or rows gives 0 items.
        return values != null && values.getData() != null && values.getData().getRows() != null ? values.getData().getRows().size() : 0;
    }

    public SummaryRow getItem(int position) {
        // There is no bounds check, so position must be below getItemCount().
        return values != null && values.getData() != null && values.getData().getRows() != null ? values.getData().getRows().get(position) : null;
    }

    public void setValues(Summary values) {
        this.values = values;
        // maxValue is reset only when rows exist. With null values it keeps the old maximum, but
        // getItemCount is then 0, so nothing is drawn.
        if(values != null && values.getData() != null && values.getData().getRows() != null) {
            maxValue = 0;
            for(SummaryRow summaryRow : values.getData().getRows()) {
                // Field 1 of every row must be a list or null. parseValues then copes with bad
                // elements inside it.
                long currentFieldValue = parseValues((List<Double>) summaryRow.get(1));
                if(currentFieldValue > maxValue) maxValue = currentFieldValue;
            }
        }
        // Refreshes all rows because a new maximum changes every bar's scale.
        notifyDataSetChanged();
    }
    public void setColours(int[] colours) {
        this.colours = colours;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Kept per holder so that a recycled holder can cancel its running animation before
         * rebinding.
         */
        private ValueAnimator valueAnimator = null;

        private TextView textViewCaption;
        private TextView textViewTime;
        private TextView textViewParticipants;
        private View viewPositive;
        private View viewNegative;

        public ViewHolder(View itemView) {
            super(itemView);
            this.textViewCaption = itemView.findViewById(R.id.textViewCaption);
            this.textViewTime = itemView.findViewById(R.id.textViewTime);
            this.viewPositive = itemView.findViewById(R.id.viewPositive);
            this.viewNegative = itemView.findViewById(R.id.viewNegative);
            this.textViewParticipants = itemView.findViewById(R.id.textViewParticipants);
            // getAdapterPosition is read at click time, so it reflects the row's current position
            // rather than the one at creation.
            itemView.setOnClickListener((v) -> {if(onItemClickListener != null) {
                onItemClickListener.onItemClicked(getAdapterPosition());
            }});
        }

        public void bind(SummaryRow summaryRow, long maxValue, int colour, int participants) {
            try {
                // Each field is guarded separately, so a bad caption shows "-" without affecting
                // the time or the bar.
                textViewCaption.setText((String) summaryRow.get(0));
            } catch (Exception e) {
                textViewCaption.setText("-");
            }
            try {
                textViewTime.setText(composeTime((List<Double>) summaryRow.get(1)));
            } catch (Exception e) {
                textViewTime.setText("-:-:-");
            }
            textViewParticipants.setText(String.valueOf(participants));
            double percentage = 0;
            try {
                long ms = parseValues((List<Double>) summaryRow.get(1));
                // Floating-point division. For example, 1800000 ms over a maximum of 3600000 gives
                // 0.5, which fills half the bar.
                percentage = ((double) ms / (double) maxValue);
            } catch (Exception e) {
            }
            // Cancelling first keeps an earlier row's animation from writing weights onto this
            // recycled holder's views.
            if(valueAnimator != null) {
                valueAnimator.cancel();
            }
            ((LinearLayout.LayoutParams) viewPositive.getLayoutParams()).weight = 0;
            ((LinearLayout.LayoutParams) viewNegative.getLayoutParams()).weight = 1;
            // The bar restarts empty, with positive weight 0 and negative weight 1, before each
            // animation.
            viewPositive.requestLayout();

            // Animates the positive weight from 0 to the share over 500 ms after a 100 ms delay.
            // The negative view takes the remainder, so the two weights always add up to 1.
            valueAnimator = ValueAnimator.ofFloat(0, (float) percentage);
            valueAnimator.setStartDelay(100);
            valueAnimator.setDuration(500);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.addUpdateListener(animation -> {
                ((LinearLayout.LayoutParams) viewPositive.getLayoutParams()).weight =  (float) animation.getAnimatedValue();
                ((LinearLayout.LayoutParams) viewNegative.getLayoutParams()).weight = (float) (1-((float) animation.getAnimatedValue()));
                viewPositive.requestLayout();
            });
            valueAnimator.start();

            viewPositive.setBackgroundColor(colour);
        }

        /**
         * Formats the first three parts separated by colons, each truncated to an int and passed
         * through DistanceUtils.roundTo with 2. Missing parts show as "-", so [1.0, 5.0] gives
         * roundTo(1), ":", roundTo(5), ":", "-". The millisecond part is never shown.
         */
        private String composeTime(List<Double> castTimes) {
            StringBuilder stringBuilder = new StringBuilder();
            if(castTimes != null) {
                if (castTimes.size() > 0) {
                    stringBuilder.append(DistanceUtils.roundTo((int) castTimes.get(0).doubleValue(), 2));
                    stringBuilder.append(":");
                } else {
                    stringBuilder.append("-:");
                }
                if (castTimes.size() > 1) {
                    stringBuilder.append(DistanceUtils.roundTo((int) castTimes.get(1).doubleValue(), 2));
                    stringBuilder.append(":");
                } else {
                    stringBuilder.append("-:");
                }
                if (castTimes.size() > 2) {
                    stringBuilder.append(DistanceUtils.roundTo((int) castTimes.get(2).doubleValue(), 2));
                } else {
                    stringBuilder.append("-");
                }
            } else {
                stringBuilder.append("-:-:-");
            }
            return stringBuilder.toString();
        }

    }

    /**
     * Receives the clicked row's adapter position.
     */
    public interface OnItemClickListener {
        void onItemClicked(int position);
    }
}
