/*
 * Shows each followed athlete who has video repetition points as a row of tappable tiles, one per
 * event interval whose final split is marked for video repeat. setData does all the filtering up
 * front, turning athletes and intervals into Element and ElementSplit records, so the view holder
 * only inflates and styles tiles from them. A tile is playable when the athlete already has a
 * recorded time for that split; otherwise it is greyed out and has no click. Taps on a tile or on
 * the athlete header go to OnUserInteractionListener if one is set, and hasSplitsWithVideo tells
 * callers whether the last setData kept any athlete.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Split;
import com.allefen.view_live.R;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.widgets.AthleteAvatar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AthleteVideoRepAdapter extends RecyclerView.Adapter<AthleteVideoRepAdapter.ViewHolder> {

    public interface OnUserInteractionListener {
        void onVideoRepClicked(DataAthlete athlete, Split split, String intervalName);
        void onAthleteClicked(DataAthlete athlete);
    }

    /** Info needed to build every item. It is prepared on every data update and stored here for
     * later use when rendering view holders.
     * An athlete has presentation info and a list of Splits with video */
    private static class Element {
        DataAthlete athlete;
        /**
         * Never empty when built by setData, since athletes without video splits are skipped.
         */
        List<ElementSplit> splits;

        Element(DataAthlete dataAthlete, List<ElementSplit> splits) {
            this.athlete = dataAthlete;
            this.splits = splits;
        }
    }

    /** Split with video (repetitions) info */
    private static class ElementSplit {
        String intervalName;
        Split split;
        /**
         * True when the athlete's times map holds a key equal to the split's name; this decides
         * whether the tile is playable.
         */
        boolean available;

        public ElementSplit(String intervalName, Split split, boolean available) {
            this.intervalName = intervalName;
            this.split = split;
            this.available = available;
        }
    }

    /**
     * Null until the first setData call, which getItemCount treats as zero rows.
     */
    private List<Element> elements; // Everything used in the list of athletes with video is here ready to be rendered
    /**
     * Image shown behind every tile; it may still be null when early tiles are bound, because the
     * remote splash loads asynchronously.
     */
    private BitmapDrawable defaultBackgroundImage;
    private LayoutInflater layoutInflater;
    private OnUserInteractionListener onUserInteractionListener;
    /**
     * Reset and recomputed on each setData call.
     */
    private boolean mHasSplitsWithVideo = false;

    public AthleteVideoRepAdapter(Context context) {
        super();
        this.layoutInflater = LayoutInflater.from(context);
        loadDefaultBackgroundImage(context);
    }

    private void loadDefaultBackgroundImage(Context context) {
        // Uses the bundled splash when no app assets are loaded or their splash value is empty;
        // otherwise it fetches the remote splash as a bitmap.
        if (GlobalVariables.appAssets == null || StringUtils.isEmpty(GlobalVariables.appAssets.getSplash())) {
            defaultBackgroundImage = (BitmapDrawable) context.getDrawable(R.drawable.vl_splashscreen);
        } else {
            // submit() runs the load without a target view, so the field is filled from the
            // callbacks. Tiles bound before then get no image, and tiles bound later use the
            // loaded one.
            Glide.with(context).asBitmap().load(GlobalVariables.appAssets.getSplash())
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // A failed download falls back to the same bundled splash.
                            defaultBackgroundImage = (BitmapDrawable) context.getDrawable(R.drawable.vl_splashscreen);
                            return true; // Prevent Glide from default handling
                        }

                        @Override
                        public boolean onResourceReady(@NonNull Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            defaultBackgroundImage = new BitmapDrawable(context.getResources(), resource);
                            return true; // Prevent Glide from default handling
                        }
        }).submit();
        }
    }

    public void setOnUserInteractionListener(OnUserInteractionListener onUserInteractionListener) {
        this.onUserInteractionListener = onUserInteractionListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.vl_view_video_rep_athlete, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(elements.get(position));
    }

    @Override
    public int getItemCount() {
        // elements is null until setData runs, so an adapter with no data shows no rows.
        return elements == null ? 0 : elements.size();
    }

    /** Prepares all data so that renderer has nothing to do but use it */
    public void setData(ArrayList<DataAthlete> followingAthletes, ArrayList<Interval> eventIntervals) {
        // A new list replaces the old one on every call rather than merging, and the flag is
        // cleared so it reflects only this data set.
        elements = new LinkedList<>();
        mHasSplitsWithVideo = false;
        if (followingAthletes != null) {
            for (DataAthlete athlete : followingAthletes) {
                List<ElementSplit> splits = videoSplitsOfAthlete(athlete, eventIntervals);
                // Athletes with no video splits get no row, so positions in elements need not
                // match positions in followingAthletes.
                if(splits.size() > 0) {
                    Element element = new Element(athlete, splits);
                    elements.add(element);
                    mHasSplitsWithVideo = true;
                }
            }
        }
        notifyDataSetChanged();
    }

    /** Extracts from Interval the needed split to know if there is video */
    private Split getLastSplit(Interval interval) {
        // Only the final split of an interval is checked for video; a null or empty split list
        // yields null, which the caller skips.
        if (interval != null && interval.getSplits() != null && interval.getSplits().size() > 0) {
            return interval.getSplits().get(interval.getSplits().size() - 1);
        }
        return null;
    }

    /** Extracts all Splits that have video for given athlete */
    private List<ElementSplit> videoSplitsOfAthlete(DataAthlete athlete, ArrayList<Interval> intervals) {
        List<ElementSplit> list = new LinkedList<>();
        // Athletes with status "notstarted" get no tiles at all, and neither does any athlete when
        // no intervals are given.
        if (!"notstarted".equals(athlete.getStatus()) && intervals != null && intervals.size() > 0) {
            for (Interval interval : intervals) {
                Split lastSplit = getLastSplit(interval);
                // Comparing with Boolean.TRUE treats a null videoRepeat as false instead of
                // throwing on unboxing. For example, three intervals whose last splits are flagged
                // true, null and true give two tiles, each playable only if the athlete's times
                // contain that split's name.
                if (lastSplit != null && Boolean.TRUE.equals(lastSplit.getVideoRepeat())) {
                    list.add(
                            new ElementSplit(interval.getName(), lastSplit, athlete.getTimes().containsKey(lastSplit.getName()))
                    );
                }
            }
        }
        return list;
    }

    /** Returns if there is any athlete with video ready */
    public boolean hasSplitsWithVideo() {
        return mHasSplitsWithVideo;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private AthleteAvatar athlete_avatar;
        private TextView textViewAthleteName;
        private LinearLayout videoRepListContainer;
        private DataAthlete currentAthlete;
        private int backgroundColor;
        private HorizontalScrollView horizontal_scrollview;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewAthleteName = itemView.findViewById(R.id.textViewAthleteName);
            athlete_avatar = itemView.findViewById(R.id.athlete_avatar);
            videoRepListContainer = itemView.findViewById(R.id.videoRepListContainer);
            horizontal_scrollview = itemView.findViewById(R.id.horizontal_scrollview);
            // The listener reads currentAthlete at tap time, so the one listener set here stays
            // correct after the holder is rebound to another athlete.
            itemView.findViewById(R.id.athlete_layout).setOnClickListener(view -> {
                if (onUserInteractionListener != null) {
                    onUserInteractionListener.onAthleteClicked(currentAthlete);
                }
            });
            try {
                // & binds tighter than |, so the primary colour keeps its RGB and its alpha is
                // replaced by 0xCC; for example #1E88E5 becomes 0xCC1E88E5. A missing asset set or
                // an unparseable colour throws, and the colour falls back to black with the same
                // alpha.
                backgroundColor = Color.parseColor(GlobalVariables.appAssets.getPrimaryColor()) & 0xffffff | 0xCC000000; // mix color with semi-transparent alpha (opacity)
            } catch (Exception ex) {
                backgroundColor = 0xCC000000;
            }
        }

        private void bind(Element element) {
            currentAthlete = element.athlete;

            textViewAthleteName.setText(currentAthlete.composeFullName());
            athlete_avatar.setAthlete(currentAthlete);

            // Holders are recycled, so tiles from the previous athlete must be removed before new
            // ones are added, or they would accumulate.
            videoRepListContainer.removeAllViews();
            populateIntervals(element.splits);

            // Resets any horizontal scroll a recycled row may still carry.
            horizontal_scrollview.scrollTo(0, 0);
        }

        private void populateIntervals(List<ElementSplit> intervals) {
            int numberOfIntervals = 0;
            if (intervals != null) {
                for (ElementSplit elementSplit : intervals) {
                    if (populateInterval(elementSplit)) {
                        numberOfIntervals++;
                    }
                }
            }
            // When no tile was added, the row shows a text message instead of an empty strip.
            if (numberOfIntervals == 0) {
                addEmptyListText();
            }
        }

        private void addEmptyListText() {
            TextView textView = new TextView(videoRepListContainer.getContext());
            textView.setText(R.string.no_video_repetitions_yet);
            videoRepListContainer.addView(textView);
        }

        private boolean populateInterval(ElementSplit interval) {
            if (interval == null) {
                return false;
            }
            Split split = interval.split;
            if (split == null) {
                return false;
            }

            View view = layoutInflater.inflate(R.layout.vl_view_video_rep, videoRepListContainer, false);
            view.setOnClickListener(new View.OnClickListener() {
                // Holds the tile's own split, while the athlete comes from the holder's
                // currentAthlete at tap time.
                ElementSplit current = interval;

                @Override
                public void onClick(View view) {
                    if (onUserInteractionListener != null) {
                        onUserInteractionListener.onVideoRepClicked(currentAthlete, current.split, current.intervalName);
                    }
                }
            });

            // Interval and split
            ((TextView) view.findViewById(R.id.textViewSplitName)).setText(interval.intervalName);

            View veil = view.findViewById(R.id.veil);
            View textViewSplitNotAvailable = view.findViewById(R.id.textViewSplitNotAvailable);
            View imageViewPlay = view.findViewById(R.id.imageViewPlay);

            // Playable tiles use the primary colour veil and a play icon. Other tiles use the dark
            // transparent veil, show the not available text and lose the click listener set above,
            // so tapping them does nothing.
            if (interval.available) {
                veil.setBackgroundColor(backgroundColor);
                textViewSplitNotAvailable.setVisibility(View.GONE);
                imageViewPlay.setVisibility(View.VISIBLE);
            } else {
                veil.setBackgroundColor(ContextCompat.getColor(veil.getContext(), R.color.black_transparent_80));
                textViewSplitNotAvailable.setVisibility(View.VISIBLE);
                imageViewPlay.setVisibility(View.GONE);
                view.setOnClickListener(null);
            }

            ImageView imageBackground = view.findViewById(R.id.imageBackground);
            // Every tile shares the same drawable; while it is still null the image view is left
            // empty.
            imageBackground.setImageDrawable(defaultBackgroundImage);

            videoRepListContainer.addView(view);
            return true;
        }
    }
}
