/*
 * Lists athletes' times at one split, each row with name, bib, formatted time, alternating
 * background, an optional video button and a timed green mark. Each bind first looks in
 * positionsWithGreenMark. For a position not yet recorded, it hides both marks and then places a
 * mark by the seconds value DateUtil.getSecondsPassed gives for startTime and the athlete's time.
 * A value from 6 to 10 shows the big mark for 5 s, then the small one for 5 s. A value from 0 to 5
 * shows only the small one for 5 s. Recorded positions are never removed, so each position is
 * marked at most once while the adapter lives.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_copernico.model.RankingSplit;
import com.allefen.view_live.R;

import java.util.ArrayList;

public class SplitTimesListAdapter extends RecyclerView.Adapter<SplitTimesListAdapter.TimesControlPointViewHolder> {

    private ArrayList<RankingSplit> rankings;
    private Context context;
    private String startTime;
    private String splitPhysicalLocation;
    private boolean splitWithoutVideo;
    private OnAdapterListener mOnAdapterListener;
    /**
     * Adapter positions that have already started a green-mark sequence; only added to, so a
     * rebind never restarts or resets their marks.
     */
    private ArrayList<Integer> positionsWithGreenMark;
    private OnVideoPlayerClickedListener onVideoPlayerClickedListener;

    public SplitTimesListAdapter(ArrayList<RankingSplit> rankings, String splitPhysicalLocation, Context context, String startTime, boolean splitWithoutVideo) {
        // Copied so later changes to the caller's list do not change the rows; setRankings, unlike
        // this, keeps the list it is given.
        this.rankings = new ArrayList<>(rankings);
        this.context = context;
        this.startTime = startTime;
        this.splitPhysicalLocation = splitPhysicalLocation;
        this.splitWithoutVideo = splitWithoutVideo;
        this.positionsWithGreenMark = new ArrayList<>();
    }

    public void setOnVideoPlayerClickedListener(OnVideoPlayerClickedListener onVideoPlayerClickedListener) {
        this.onVideoPlayerClickedListener = onVideoPlayerClickedListener;
    }

    @Override
    public TimesControlPointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vl_item_split_times,
                parent, false);
        return new TimesControlPointViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TimesControlPointViewHolder holder, int position) {
        try {
            RankingSplit rankingSplit = null;

            // An out-of-range position, or any exception while binding, leaves the holder showing
            // its previous content.
            if (position >= 0 && position < rankings.size()) {
                rankingSplit = rankings.get(position);
            }

            if (rankingSplit != null)
                holder.bindEvent(rankingSplit, context);
        } catch (Exception e) {
        }
    }

    /**
     * Stores the reference without notifying, so the caller must call a notify method for the rows
     * to update.
     */
    public void setRankings(ArrayList<RankingSplit> rankings) {
        this.rankings = rankings;
    }

    public void setOnAdapterListener(OnAdapterListener listener) {
        mOnAdapterListener = listener;
    }

    @Override
    public int getItemCount() {

        return rankings.size();
    }

    public class TimesControlPointViewHolder extends RecyclerView.ViewHolder {

        private TextView athleteName;
        private TextView athleteTime;
        private TextView athleteNumber;
        private ImageView greenMarkSmall;
        private ImageView greenMarkBig;
        private RelativeLayout video;

        TimesControlPointViewHolder(View itemView) {
            super(itemView);

            athleteName = itemView.findViewById(R.id.athlete_name);
            athleteTime = itemView.findViewById(R.id.athlete_time);
            athleteNumber = itemView.findViewById(R.id.athlete_number);
            greenMarkBig = itemView.findViewById(R.id.green_mark_big);
            greenMarkSmall = itemView.findViewById(R.id.green_mark_small);
            video = itemView.findViewById(R.id.video);
        }

        void bindEvent(final RankingSplit athleteRanking, final Context context) {

            athleteName.setText(athleteRanking.getName() + " " + athleteRanking.getSurname());
            athleteNumber.setText(athleteRanking.getDorsal());
            athleteTime.setText(DateUtil.getFullTimeFromMillis(String.valueOf(athleteRanking.getTime())));

            // Even positions (0, 2, 4) are grey and odd ones white; NO_POSITION (-1) gives -1 % 2
            // = -1, which also yields grey.
            if (getAdapterPosition() % 2 != 1) {
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.lightGrey));
            } else {
                itemView.setBackgroundColor(Color.WHITE);
            }

            itemView.setOnClickListener(v -> {
                if(mOnAdapterListener!=null){
                    mOnAdapterListener.onItemClicked(athleteRanking);
                }
            });

            // Without video the button is hidden; otherwise a click passes the split's physical
            // location and this ranking to the video listener.
            if (splitWithoutVideo) {
                video.setVisibility(View.GONE);
            } else {
                video.setOnClickListener(view -> {
                    if (onVideoPlayerClickedListener != null)
                        onVideoPlayerClickedListener.onVideoPlayerClicked(splitPhysicalLocation, athleteRanking);
                });
            }

            // Positions already recorded are skipped, so the timers started for them keep control
            // of the marks.
            if (!positionsWithGreenMark.contains(getAdapterPosition())) {

                greenMarkBig.setVisibility(View.INVISIBLE);
                greenMarkSmall.setVisibility(View.INVISIBLE);

                createGreenIcon(greenMarkBig, greenMarkSmall, athleteRanking, getAdapterPosition());
            }
        }
    }

    private void createGreenIcon(final ImageView greenMarkBig, final ImageView greenMarkSmall,
                                 RankingSplit athleteRanking, final int adapterPosition) {

        int secondsFromStart = DateUtil.getSecondsPassed(startTime, athleteRanking.getTime());

        // Example: 8 seconds takes this branch, showing big for 5 s, then small, then both hidden
        // 5 s later; 3 takes the next branch; 11 or -1 leaves both hidden.
        if (secondsFromStart <= 10 && secondsFromStart > 5) {

            // Checked again here because createGreenIcon is private and its only caller already
            // checks, so this guard duplicates that check.
            if (!positionsWithGreenMark.contains(adapterPosition)) {
                positionsWithGreenMark.add(adapterPosition);
                greenMarkBig.setVisibility(View.VISIBLE);

                // The Handler uses the binding thread's Looper, which is the main thread, so the
                // view changes after 5000 ms run there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            greenMarkBig.setVisibility(View.INVISIBLE);
                            greenMarkSmall.setVisibility(View.VISIBLE);
                            hideGreenMark(greenMarkBig, greenMarkSmall, adapterPosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 5000);
            }

        } else if (secondsFromStart <= 5 && secondsFromStart >= 0) {

            if (!positionsWithGreenMark.contains(adapterPosition)) {
                positionsWithGreenMark.add(adapterPosition);
                greenMarkSmall.setVisibility(View.VISIBLE);
                // Only the small mark is shown here, and it is hidden with the big one after 5000
                // ms.
                hideGreenMark(greenMarkBig, greenMarkSmall, adapterPosition);
            }
        }
    }

    /**
     * Hides both marks 5000 ms after it is called; the position argument is not read, so the entry
     * stays in positionsWithGreenMark.
     */
    private void hideGreenMark(final ImageView greenMarkBig, final ImageView greenMarkSmall, final int adapterPosition) {

        try {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    greenMarkBig.setVisibility(View.INVISIBLE);
                    greenMarkSmall.setVisibility(View.INVISIBLE);
                }
            }, 5000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnAdapterListener {
        void onItemClicked(RankingSplit ranking);
    }

    public interface OnVideoPlayerClickedListener {
        /**
         * The first argument receives the split's physical location string, not a video address
         * built here.
         */
        void onVideoPlayerClicked(String URL, RankingSplit athleteRanking);
    }
}
