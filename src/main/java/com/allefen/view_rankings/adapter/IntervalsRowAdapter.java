/*
 * Shows a Summary table as a header row followed by its data rows in reverse order, each with a
 * time label and one or two horizontal bars. Column 0 holds the label, column 1 the left value
 * and, when the table has exactly three columns, column 2 the right value. setData finds the
 * largest value in each column and raises the smaller maximum to match, so both bars share one
 * scale. Each ViewHolder then animates its bars from empty to value divided by that maximum, using
 * the left and right colors given to the constructor.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.model.ranking.SummaryCol;
import com.allefen.core_sportmaniacs.model.ranking.SummaryRow;
import com.allefen.view_rankings.R;

import java.util.ArrayList;

public class IntervalsRowAdapter extends RecyclerView.Adapter<IntervalsRowAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private int colorLeft;
    private int colorRight;

    private Summary summary;
    /**
     * Read when holders are created, so it fixes which views each holder hides.
     */
    private boolean twoColumns = true;

    private double maxLeft;
    private double maxRight;

    public IntervalsRowAdapter(Context context, int colorLeft, int colorRight) {
        inflater = LayoutInflater.from(context);
        this.colorLeft = colorLeft;
        this.colorRight = colorRight;
    }

    /**
     * Example: left values 4 and 8, right values 6 and 12 give maxLeft 8 and maxRight 12; both
     * then become 12, so a left value of 6 draws at half width. A null summary keeps the previous
     * column flag and maxima, but the item count becomes zero.
     */
    public void setData(Summary summary) {
        this.summary = summary;
        if (summary != null && summary.getData() != null) {
            this.twoColumns = summary.getData().getCols().size() == 3;
            this.maxLeft = 0;
            this.maxRight = 0;
            for (SummaryRow item : summary.getData().getRows()) {
                // A value that is missing or can't be cast to double throws and is skipped for
                // that column.
                try {
                    double value = (double) item.get(1);
                    if (value > this.maxLeft) {
                        this.maxLeft = value;
                    }
                } catch (Exception e) {
                }
                if (twoColumns) {
                    try {
                        double value = (double) item.get(2);
                        if (value > this.maxRight) {
                            this.maxRight = value;
                        }
                    } catch (Exception e) {
                    }
                }
            }
            if (this.maxRight > this.maxLeft) {
                this.maxLeft = this.maxRight;
            } else if (this.maxLeft > this.maxRight) {
                this.maxRight = this.maxLeft;
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is the header at position 0; every other position is a data row.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.vr_header_interval, parent, false);
            return new ViewHolder(view, true, twoColumns, colorLeft, colorRight);
        }
        View view = inflater.inflate(R.layout.vr_item_interval, parent, false);
        return new ViewHolder(view, false, twoColumns, colorLeft, colorRight);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            holder.bindHeader(summary.getData().getCols());
        } else {
            // Rows are shown last first, and the header takes position 0: with 5 rows, position 1
            // shows index 4 and position 5 shows index 0.
            SummaryRow row = summary.getData().getRows().get(summary.getData().getRows().size() - (position - 1) - 1);
            holder.bindItem(row, maxLeft, maxRight);
        }
    }

    @Override
    public int getItemCount() {
        if (summary != null && summary.getData() != null && summary.getData().getRows() != null) {
            // One extra item for the header; with no data there is no header either.
            return summary.getData().getRows().size() + 1;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * One class serves both layouts: header holders fill only the two header texts, row holders
     * only the label and bar views, so bindHeader and bindItem must match the view type.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewTime;
        private View viewLeftNegative;
        private View viewLeftPositive;
        private View viewRightNegative;
        private View viewRightPositive;
        private TextView textViewLeft;
        private TextView textViewRight;
        private ValueAnimator valueAnimatorL;
        private ValueAnimator valueAnimatorR;

        public ViewHolder(@NonNull View itemView, boolean isHeader, boolean twoColumns, int colorLeft, int colorRight) {
            super(itemView);
            if (isHeader) {
                textViewLeft = itemView.findViewById(R.id.textViewLeft);
                textViewRight = itemView.findViewById(R.id.textViewRight);
                // In single-column mode the right header is hidden; bindHeader then finds no third
                // column and writes empty text.
                if (!twoColumns) {
                    textViewRight.setVisibility(View.GONE);
                }
            } else {
                textViewTime = itemView.findViewById(R.id.textViewTime);
                viewLeftNegative = itemView.findViewById(R.id.viewLeftNegative);
                viewLeftPositive = itemView.findViewById(R.id.viewLeftPositive);
                viewRightNegative = itemView.findViewById(R.id.viewRightNegative);
                viewRightPositive = itemView.findViewById(R.id.viewRightPositive);
                viewLeftPositive.setBackgroundColor(colorLeft);
                viewRightPositive.setBackgroundColor(colorRight);
                // The right bar's whole parent container is hidden in single-column mode.
                if (!twoColumns) {
                    ((View) viewRightPositive.getParent()).setVisibility(View.GONE);
                }
            }
        }

        /**
         * A missing column name leaves that header text empty instead of failing.
         */
        public void bindHeader(ArrayList<SummaryCol> summaryCols) {
            try {
                textViewLeft.setText(summaryCols.get(1).getName());
            } catch (Exception e) {
                textViewLeft.setText("");
            }
            try {
                textViewRight.setText(summaryCols.get(2).getName());
            } catch (Exception e) {
                textViewRight.setText("");
            }
        }

        public void bindItem(SummaryRow summaryRow, double maxLeft, double maxRight) {
            try {
                // A label that is missing or not a String shows "-".
                textViewTime.setText((String) summaryRow.get(0));
            } catch (Exception e) {
                textViewTime.setText("-");
            }
            double left = 0;
            try {
                // A missing or non-double value leaves the fraction at 0, drawing an empty bar.
                // Example: 6 over a shared maximum of 12 gives 0.5.
                left = (double) summaryRow.get(1);
                left = left / maxLeft;
            } catch (Exception e) {
            }
            valueAnimatorL = setupSide(valueAnimatorL, viewLeftPositive, viewLeftNegative, (float) left);
            double right = 0;
            try {
                right = (double) summaryRow.get(2);
                right = right / maxRight;
            } catch (Exception e) {
            }
            // The right side is still animated in single-column mode, on views inside the hidden
            // container.
            valueAnimatorR = setupSide(valueAnimatorR, viewRightPositive, viewRightNegative, (float) right);
        }

        /**
         * Serves both sides despite the parameter names. Resets the bar to empty, then after 100
         * ms animates the positive weight from 0 to finalWeight and the negative view to the
         * remainder over 500 ms; the returned animator is kept so the next bind can cancel it.
         */
        private ValueAnimator setupSide(ValueAnimator valueAnimator, View viewLeftPositive, View viewLeftNegative, float finalWeight) {
            // Cancelling first keeps an animation from a previous bind from overwriting the reset.
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
            ((LinearLayout.LayoutParams) viewLeftPositive.getLayoutParams()).weight = 0;
            ((LinearLayout.LayoutParams) viewLeftNegative.getLayoutParams()).weight = 1;
            // Requests a layout so the reset weights show before the delayed animation starts.
            viewLeftPositive.requestLayout();
            valueAnimator = ValueAnimator.ofFloat(0, finalWeight);
            valueAnimator.setStartDelay(100);
            valueAnimator.setDuration(500);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.addUpdateListener(animation -> {
                LinearLayout.LayoutParams layoutParamsLeft = (LinearLayout.LayoutParams) viewLeftPositive.getLayoutParams();
                layoutParamsLeft.weight = (float) (Float) animation.getAnimatedValue();
                LinearLayout.LayoutParams layoutParamsRight = (LinearLayout.LayoutParams) viewLeftNegative.getLayoutParams();
                layoutParamsRight.weight = (float) (1 - (Float) animation.getAnimatedValue());
                // The weights are changed in place, so each frame needs a layout request to show
                // them.
                viewLeftPositive.requestLayout();
            });
            valueAnimator.start();
            return valueAnimator;
        }
    }
}
