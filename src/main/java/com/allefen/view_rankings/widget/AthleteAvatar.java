/*
 * Shows a round athlete avatar built from an inflated layout holding a picture, a colored circle
 * and an initials label. Each setAthlete overload takes one of three athlete models and does the
 * same work. On null it clears the label and picture and hides all three parts. Otherwise it
 * writes initials from the name, lets the registered listener fill the picture and colors the
 * circle from the bib number. The listener is consulted only inside setAthlete, so it must be set
 * first for a picture request to happen.
 */
package com.allefen.view_rankings.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShort;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.view_rankings.R;

public class AthleteAvatar extends FrameLayout {

    /**
     * Lets the host load the athlete's picture into the given image view.
     */
    public interface OnRequestImageAthleteListener {

        /**
         * There is one callback per athlete model, so the host can load the picture for whichever
         * type the avatar was given.
         */
        boolean onRequestImageAthlete(Ranking athlete, RoundedImageView athleteImage);

        boolean onRequestImageAthlete(AthleteShort athlete, RoundedImageView athleteImage);

        boolean onRequestImageAthlete(Athlete athlete, RoundedImageView athleteImage);
    }

    private RoundedImageView athleteImage;
    private CircleView circleView;
    private AppCompatTextView textView;
    private OnRequestImageAthleteListener onRequestImageAthleteListener;

    public AthleteAvatar(Context context) {
        super(context);
        initView();
    }

    public AthleteAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AthleteAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attaches the layout to this view so the three lookups below find its children; every
        // constructor runs this before any setter can be called.
        LayoutInflater.from(getContext()).inflate(R.layout.vr_view_athleteavatar, this, true);
        textView = findViewById(R.id.avatar_textViewAutoSize);
        circleView = findViewById(R.id.avatar_circleView);
        athleteImage = findViewById(R.id.avatar_athlete_image);
    }

    // Picks a color from the bib number; falls back to a translucent white on failure
    private int getAthleteColor(String dorsal){
        try {
            // hashCode can be negative, giving a remainder from -8 to 0. A negative index throws
            // and lands in the catch, as does a null dorsal, so only non-negative hashes pick from
            // the table.
            int rest = dorsal.hashCode() % 9;

            int[] colorsArray = {-16537992, -481300, -16733985, -993683, -9132220, -7316297, -476590, -1287563, -9580307};

            return colorsArray[rest];
        } catch (Exception ex){
            return ContextCompat.getColor(getContext(), R.color.white_transparent_10);
        }
    }

    public void setAthlete(Ranking athlete){
        if (athlete == null){
            athleteImage.setImageBitmap(null);
            circleView.setColor(ContextCompat.getColor(getContext(), R.color.grannySmith), ContextCompat.getColor(getContext(), R.color.white_transparent_40));
            textView.setText("");
            athleteImage.setVisibility(View.GONE);
            circleView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            // Clears the previous picture first, so it is not left showing if the listener loads
            // asynchronously or not at all.
            athleteImage.setImageDrawable(null);
            textView.setText(getAthleteCaps(athlete.getName()));
            if (onRequestImageAthleteListener != null) {
                onRequestImageAthleteListener.onRequestImageAthlete(athlete, athleteImage);
            }
            circleView.setColor(getAthleteColor(athlete.getDorsal()), getAthleteColor(athlete.getDorsal()));
        }
    }

    public void setAthlete(AthleteShort athlete){
        if (athlete == null){
            athleteImage.setImageBitmap(null);
            circleView.setColor(ContextCompat.getColor(getContext(), R.color.grannySmith), ContextCompat.getColor(getContext(), R.color.white_transparent_40));
            textView.setText("");
            athleteImage.setVisibility(View.GONE);
            circleView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            athleteImage.setImageDrawable(null);
            textView.setText(getAthleteCaps(athlete.getName()));
            if (onRequestImageAthleteListener != null) {
                onRequestImageAthleteListener.onRequestImageAthlete(athlete, athleteImage);
            }
            circleView.setColor(getAthleteColor(athlete.getDorsal()), getAthleteColor(athlete.getDorsal()));
        }
    }

    public void setAthlete(Athlete athlete){
        if (athlete == null){
            athleteImage.setImageBitmap(null);
            circleView.setColor(ContextCompat.getColor(getContext(), R.color.grannySmith), ContextCompat.getColor(getContext(), R.color.white_transparent_40));
            textView.setText("");
            athleteImage.setVisibility(View.GONE);
            circleView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            athleteImage.setImageDrawable(null);
            textView.setText(getAthleteCaps(athlete.getComplete_name()));
            if (onRequestImageAthleteListener != null) {
                onRequestImageAthleteListener.onRequestImageAthlete(athlete, athleteImage);
            }
            circleView.setColor(getAthleteColor(athlete.getDorsal()), getAthleteColor(athlete.getDorsal()));
        }
    }

    private String getAthleteCaps(String complete_name) {
        if (complete_name == null) {
            return "--";
        }

        // Splitting on single spaces drops trailing empty parts. So an all-space name such as "
        // " gives an empty array and "--", while "" gives one empty part and an empty result.
        String[] values = complete_name.split(" ");

        if (values.length == 0){
            return "--";
        } else if (values.length == 1){
            // A single word gives its first two letters, e.g. "ana" becomes "AN"; a one-letter
            // word is just uppercased.
            if (values[0].length() > 1){
                return values[0].substring(0, 2).toUpperCase();
            } else {
                return values[0].toUpperCase();
            }
        } else {
            // Two or more words give the first letters of the first two only, e.g. "ana maria
            // lopez" becomes "AM". An empty part, as from the double space in "ana  lopez", adds
            // nothing and gives "A".
            String str = "";
            if (values[0].length() > 0) {
                str += values[0].substring(0, 1).toUpperCase();
            }

            if (values[1].length() > 0) {
                str += values[1].substring(0, 1).toUpperCase();
            }

            return str;
        }
    }

    public void setOnRequestImageAthleteListener(OnRequestImageAthleteListener onRequestImageAthleteListener) {
        this.onRequestImageAthleteListener = onRequestImageAthleteListener;
    }

    /**
     * Only toggles the circle. setAthlete(null) also hides it, and setAthlete with an athlete
     * leaves every visibility as it was.
     */
    public void showColorCircle(){
        circleView.setVisibility(VISIBLE);
    }

    public void hideColorCircle(){
        circleView.setVisibility(GONE);
    }
}
