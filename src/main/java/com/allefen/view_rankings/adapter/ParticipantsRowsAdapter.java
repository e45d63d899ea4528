/*
 * Shows a list of summary rows, each with a caption, its share of the total as a percentage, the
 * raw count and a colored dot. setValues stores the list, works out the maximum and the sum of the
 * numeric column, and then refreshes the list. Each bind divides the row's value by that stored
 * sum. setColors supplies a dot color for each position. Call setValues again whenever the rows
 * change, because the totals are only recomputed there.
 */
package com.allefen.view_rankings.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.ranking.SummaryRow;
import com.allefen.core_sportmaniacs.util.DistanceUtils;
import com.allefen.view_rankings.R;

import java.util.List;

public class ParticipantsRowsAdapter extends RecyclerView.Adapter<ParticipantsRowsAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewCaption;
        private TextView textViewValue;
        private TextView textViewQuantity;
        private ImageView imageViewDot;

        /**
         * Reset to 0 at the start of every bind, so a recycled holder never keeps the previous
         * row's number.
         */
        private double value = 0;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewCaption = itemView.findViewById(R.id.textViewCaption);
            textViewValue = itemView.findViewById(R.id.textViewValue);
            textViewQuantity = itemView.findViewById(R.id.textViewQuantity);
            imageViewDot = itemView.findViewById(R.id.imageViewDot);
        }

        /**
         * Share of the total in percent, rounded to two places by DistanceUtils.roundTo and
         * followed by "%". For value 25 and sumValues 200 this is 25 / 200 * 100 = 12.5 before
         * rounding.
         */
        private String calcPercentage(double value, double sumValues) {
            return DistanceUtils.roundTo(value / sumValues * 100d, 2) + "%";
        }

        /**
         * Column 0 is read as the caption and column 1 as a Double. A failed cast or lookup falls
         * back to an empty caption or "-%" instead of propagating. The count text is the value
         * truncated to int, so 12.9 shows as 12.
         */
        public void bind(SummaryRow summaryRow, double maxValue, double sumValues, int color) {
            value = 0;
            try {
                textViewCaption.setText((String) summaryRow.get(0));
            } catch (Exception e) {
                textViewCaption.setText("");
            }

            try {
                value = (Double) summaryRow.get(1);
                textViewValue.setText(calcPercentage(value, sumValues));
                textViewQuantity.setText(String.valueOf((int) value));
            } catch (Exception e) {
                textViewValue.setText("-%");
            }
            ImageViewCompat.setImageTintList(imageViewDot, ColorStateList.valueOf(color));
        }

    }

    private List<SummaryRow> values;
    private double maxValue = 0;
    private double sumValues = 0;
    private int[] colors = null;

    private LayoutInflater inflater;

    public ParticipantsRowsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setValues(List<SummaryRow> values) {
        this.values = values;
        maxValue = 0;
        sumValues = 0;

        // Rows whose column 1 is not a Double are left out of both totals. Because maxValue starts
        // at 0, it stays 0 when no value is positive.
        if(values != null) for(SummaryRow summaryRow : values) {
            try {
                double v = (Double) summaryRow.get(1);
                if(v > maxValue) maxValue = v;
                sumValues += v;
            } catch (Exception e) {
            }
        }

        notifyDataSetChanged();
    }

    public double getMaxValue() {
        return maxValue;
    }

    public double getSumValues() {
        return sumValues;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.vr_item_participant, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(values.get(position), maxValue, sumValues, getColorAt(position));
    }

    /**
     * Positions past the end of the colors array get black, and so does every position when no
     * colors were set.
     */
    private int getColorAt(int position) {
        if(colors != null && position < colors.length) {
            return colors[position];
        }
        return Color.BLACK;
    }

    @Override
    public int getItemCount() {
        return values == null ? 0 : values.size();
    }

}
