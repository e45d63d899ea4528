/*
 * Draws a distance scale for one event: each split is a vertical line at its share of the total
 * distance, with its name drawn near the bottom. setGraph reads the event at eventPos, rebuilds
 * the map from name to ratio, and invalidates; draw turns each ratio into an x position. Split
 * names are map keys, so splits with the same name share one entry.
 */
package com.allefen.view_live.view.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Split;
import com.allefen.view_commons.utils.ScaleSizeUtil;
import com.allefen.view_live.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DistanceView extends View {
	/**
	 * Drawing follows insertion order. A repeated name overwrites the ratio but keeps its first
	 * position in the order.
	 */
	private LinkedHashMap<String, Double> labels = new LinkedHashMap<>();
	private Paint linePaint;
	private Paint labelPaint;

	public DistanceView(Context context) {
		super(context);
		init();
	}

	public DistanceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DistanceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		linePaint = new Paint();
		linePaint.setColor(ContextCompat.getColor(getContext(), R.color.grannySmith));
		linePaint.setStrokeWidth(2);

		labelPaint = new Paint();
		labelPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
		labelPaint.setTextSize(ScaleSizeUtil.dpToPx(getContext(), 12));
	}

	public void setGraph(DataRace dataRace, int eventPos) {
		// On any exception, such as a bad index, the stack trace is printed and the previous
		// labels are redrawn.
		try {
			generateLabels((int) ((Event) dataRace.getEvents().get(eventPos)).getDistance(), ((Event) dataRace.getEvents().get(eventPos)).getSplits());
			measure(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		invalidate();
	}

	private void generateLabels(int totalDistance, ArrayList<Split> splits) {
		// A zero total is replaced by the largest split distance, putting the farthest split at
		// ratio 1.
		if (totalDistance == 0) {
			for (Split split : splits) {
				if (split.getSomeDistance() > totalDistance) {
					totalDistance = (int) split.getSomeDistance();
				}
			}
		}
		labels.clear();
		for (Split split : splits) {
			// For example, a split at 5000 in a 10000 total stores 0.5.
			labels.put(split.getName(), split.getSomeDistance() / totalDistance);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		Rect rect = new Rect();
		int width = getWidth() - 1;
		for (String key : labels.keySet()) {
			labelPaint.getTextBounds(key, 0, key.length(), rect);
			double ratio = labels.get(key).doubleValue();
			ratio = ratio < 0 ? 0 : ratio > 1 ? 1 : ratio;
			// The ratio is clamped to [0, 1] and scaled by width minus one; 0.5 on a 201-pixel
			// view gives x = 100.
			float position = (int) Math.floor(ratio * width);
			// The line stops above the label, leaving the text height plus 5 px free.
			canvas.drawLine(position, 0, position, getHeight() - rect.height() - 5, linePaint);
			position -= rect.width() / 2;
			// Centers the label on its line, then shifts it back inside [0, width]. With width
			// 200, a 40 px label on a line at 190 starts at 170, overflows to 210, and is moved to
			// 160.
			position = position < 0 ? 0 : position + rect.width() > width ? width - rect.width() : position;
			// The text baseline sits one pixel above the bottom edge.
			canvas.drawText(key, position, getHeight() - 1, labelPaint);
		}

		super.draw(canvas);
	}
}
