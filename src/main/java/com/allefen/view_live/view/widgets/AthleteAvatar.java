/*
 * Shows an athlete either as an image or as a colored circle with their initials, inside this
 * frame, using views inflated from a layout. setAthlete first asks the registered listener to load
 * the image into the rounded image view. If the listener reports success, only the image stays
 * visible; otherwise the circle takes the athlete's color and the text shows their initials. The
 * listener is consulted only inside setAthlete, so it must be set before that call for an image to
 * be tried.
 */
package com.allefen.view_live.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.view_live.R;
import com.allefen.view_live.adapter.RoundedImageView;

public class AthleteAvatar extends FrameLayout {
	private DataAthlete mAthlete;
	private AppCompatTextView textView;
	private CircleView circleView;
	private RoundedImageView athleteImage;
	private OnRequestImageAthleteListener onRequestImageAthleteListener;

	public AthleteAvatar(Context context) {
		super(context);
		initView();
	}

	public AthleteAvatar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AthleteAvatar(Context context, AttributeSet attrs,
						 int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	/**
	 * Inflates with attachToRoot true, so the child views are found directly on this frame.
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.vl_view_athleteavatar, this, true);
		textView = findViewById(R.id.avatar_textViewAutoSize);
		circleView = findViewById(R.id.avatar_circleView);
		athleteImage = findViewById(R.id.avatar_athlete_image);
	}

	public void setAthlete(DataAthlete athlete) {
		this.mAthlete = athlete;

		// A null athlete clears all three views and hides them, leaving the avatar empty.
		if (athlete == null) {
			athleteImage.setImageBitmap(null);
			circleView.setColor(0);
			textView.setText("");

			athleteImage.setVisibility(GONE);
			circleView.setVisibility(GONE);
			textView.setVisibility(GONE);
		} else {
			// The listener is called only when the user id is non-empty and a listener exists; its
			// boolean result alone picks image mode or initials mode.
			boolean athleteImageSuccess = (!StringUtils.isEmpty(athlete.getUser_id()) && onRequestImageAthleteListener != null)
					&& onRequestImageAthleteListener.onRequestImageAthlete(mAthlete, athleteImage);

			if (athleteImageSuccess) {
				// Si ha conseguido cargar el atleta por imagen, mostramos sólo ésta
				athleteImage.setVisibility(VISIBLE);
				circleView.setVisibility(GONE);
				textView.setVisibility(GONE);
			} else {
				// No hemos conseguido cargar le atleta como imagen, volvemos a mostrar las iniciales
				athleteImage.setVisibility(GONE);
				circleView.setVisibility(VISIBLE);
				circleView.setColor(getAthleteColor());
				textView.setVisibility(VISIBLE);
				textView.setText(getAthleteCaps());
			}
		}
	}

	private String getAthleteColor() {
		if (mAthlete != null && mAthlete.getColor() != null) {
			return mAthlete.getColor();
		} else {
			// Fallback color string for athletes without one, passed as is to the circle.
			return "0000FF";
		}
	}

	private String getAthleteCaps() {
		if (mAthlete == null) {
			return "--";
		}

		// Upper-cases before taking the first character of name and surname, and a null or empty
		// part adds nothing. For example, name "ana" and surname null give "A", and both empty
		// give "".
		return
				(mAthlete.getName() == null || mAthlete.getName().length() == 0 ? "" : mAthlete.getName().toUpperCase().substring(0, 1))
						+ (mAthlete.getSurname() == null || mAthlete.getSurname().length() == 0 ? "" : mAthlete.getSurname().toUpperCase().substring(0, 1));
	}

	public void setOnRequestImageAthleteListener(OnRequestImageAthleteListener listener) {
		this.onRequestImageAthleteListener = listener;
	}

	public interface OnRequestImageAthleteListener {
		/**
		 * Returning true keeps only into visible, and false makes the avatar fall back to
		 * initials.
		 */
		boolean onRequestImageAthlete(DataAthlete athlete, RoundedImageView into);
	}
}
