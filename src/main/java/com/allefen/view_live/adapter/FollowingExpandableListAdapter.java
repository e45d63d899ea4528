/*
 * Shows a flat RecyclerView list that mixes String section headers with DataAthleteEvent athlete
 * rows. getItemViewType sorts the items, onCreateViewHolder inflates a header or athlete layout,
 * and the matching holder's setData fills it. An athlete row's content depends on its status:
 * split and time while running, final time when finished, and start time when not started, looked
 * up from the race's events and waves. Taps go from each ChildViewHolder through an internal
 * forwarder to whatever listener was set last.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Wave;
import com.allefen.core_copernico.util.DistanceUtils;
import com.allefen.core_copernico.util.NPEUtils;
import com.allefen.core_copernico.util.TimesUtil;
import com.allefen.view_live.R;
import com.allefen.view_live.models.DataAthleteEvent;
import com.allefen.view_live.view.widgets.AthleteAvatar;

import java.util.Calendar;
import java.util.List;

/**
 * Each position's view type comes from the runtime class of its item, so headers and athletes can
 * be mixed in any order.
 */
public class FollowingExpandableListAdapter extends RecyclerView.Adapter<FollowingExpandableListAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; any item that is not a String must be a DataAthleteEvent, or
     * the cast in onBindViewHolder fails.
     */
    private List<Object> items;
    private LayoutInflater inflater;
    private Race race;
    /**
     * External listener; it may be set or replaced after rows exist, because rows call it through
     * onAthleteClickListenerInternal.
     */
    private ChildViewHolder.OnAthleteClickListener onAthleteClickListener;

    public FollowingExpandableListAdapter(Context context, List<Object> items, Race race) {
        super();

        this.items = items;
        this.race = race;
        inflater = LayoutInflater.from(context);
    }

    public void setOnAthleteClickListener(ChildViewHolder.OnAthleteClickListener onAthleteClickListener) {
        this.onAthleteClickListener = onAthleteClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewHolder viewHolder;
        // View type 0 is a header; any other type is an athlete row.
        if (i == 0) {
            View view = inflater.inflate(R.layout.vl_item_group_following, viewGroup, false);
            viewHolder = new GroupViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.vl_item_athlete_following, viewGroup, false);
            // Every child row gets the internal forwarder, not the external listener, so later
            // calls to setOnAthleteClickListener reach rows that already exist.
            viewHolder = new ChildViewHolder(view);
            ((ChildViewHolder) viewHolder).setOnAthleteClickListener(onAthleteClickListenerInternal);
        }
        return viewHolder;
    }

    private Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Object item = getItem(position);

        // Takes the same type decision as getItemViewType, so each cast matches the holder made
        // for that type.
        if (getItemViewType(position) == 0) {
            ((GroupViewHolder) viewHolder).setData((String) item);

        } else {
            ((ChildViewHolder) viewHolder).setData((DataAthleteEvent) item, race, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // String items are group headers
        return items.get(position) instanceof String ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Common base that lets one adapter serve both holder kinds.
     */
    public static abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ChildViewHolder extends ViewHolder {

        private DataAthleteEvent dataAthlete;
        private AthleteAvatar athleteAvatar;
        private TextView athleteName;
        private TextView athleteRunningSplit;
        private TextView athleteTime;
        private View athleteFinished;
        private View athleteRunning;
        private View athlete_running_split_image;
        private OnAthleteClickListener onAthleteClickListener;
        private View view;

        ChildViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            athleteAvatar = (AthleteAvatar) itemView.findViewById(R.id.athlete_avatar);
            athleteName = (TextView) itemView.findViewById(R.id.athlete_name);
            athleteFinished = itemView.findViewById(R.id.athlete_finished);
            athleteRunning = itemView.findViewById(R.id.athlete_running);
            athleteRunningSplit = (TextView) itemView.findViewById(R.id.athlete_running_split);
            athleteTime = (TextView) itemView.findViewById(R.id.athlete_time);
            athlete_running_split_image = itemView.findViewById(R.id.athlete_running_split_image);
        }

        void setOnAthleteClickListener(OnAthleteClickListener onAthleteClickListener) {
            this.onAthleteClickListener = onAthleteClickListener;
        }

        /**
         * Stores the athlete for the click handler and fills the row by status. The status is
         * compared in lower case, and null is treated as the empty string, which falls to the last
         * branch.
         */
        void setData(DataAthleteEvent dataAthlete, Race race, int position) {
            this.dataAthlete = dataAthlete;

            // Position counts headers too, so the light and dark shading alternates over the whole
            // list, not per section.
            itemView.setBackgroundResource(position % 2 == 0 ? R.color.gray_list_light : R.color.gray_list_dark);

            athleteAvatar.setAthlete(dataAthlete.getDataAthlete());
            athleteName.setText(dataAthlete.getDataAthlete().composeFullName());

            if ("running".equals(dataAthlete.getStatus() == null ? "" : dataAthlete.getStatus().toLowerCase())) {
                athleteRunning.setVisibility(View.VISIBLE);
                athleteFinished.setVisibility(View.GONE);
                athleteRunningSplit.setText(dataAthlete.getLeader().getSplit());

                // Hides the split icon when the split text is empty.
                athlete_running_split_image.setVisibility(athleteRunningSplit.getText().length() == 0 ? View.GONE : View.VISIBLE);

                TextView athleteTime = ((TextView) this.athleteTime);

                if (dataAthlete.getLeader().getTime() != null) {
                    athleteTime.setVisibility(View.VISIBLE);
                    athleteTime.setText(TimesUtil.convertMillisInHours(NPEUtils.toLong(dataAthlete.getLeader().getTime(), 0)));
                } else {
                    athleteTime.setVisibility(View.GONE);
                }
            } else if ("finished".equals(dataAthlete.getStatus() == null ? "" : dataAthlete.getStatus().toLowerCase())) {
                athleteRunning.setVisibility(View.GONE);
                athleteFinished.setVisibility(View.VISIBLE);
                if (dataAthlete.getLeader().getTime() != null) {
                    athleteTime.setVisibility(View.VISIBLE);
                    athleteTime.setText(TimesUtil.convertMillisInHours(NPEUtils.toLong(dataAthlete.getLeader().getTime(), 0)));
                } else {
                    athleteTime.setVisibility(View.GONE);
                }
            } else if ("notstarted".equals(dataAthlete.getStatus() == null ? "" : dataAthlete.getStatus().toLowerCase())) {
                // Not started: both status icons hide and the time view shows the start time,
                // which stays empty if no event matches.
                athleteRunning.setVisibility(View.GONE);
                athleteFinished.setVisibility(View.GONE);
                athleteTime.setVisibility(View.VISIBLE);

                String raceDate = "";
                // Finds the event whose name equals the athlete's event, takes its start time,
                // then replaces it with the start time of the wave whose name matches. A null wave
                // becomes "null" through the concatenation.
                if (race != null && race.getDataRace() != null) {
                    String wave = dataAthlete.getWave();
                    for (Event event : race.getDataRace().getEvents()) {
                        if (event.getName().equals(dataAthlete.getEvent())) {
                            raceDate = event.getStartTime();
                            for (Wave eventWave : event.getWaves()) {
                                if (("" + wave).equals(eventWave.getName())) {
                                    raceDate = eventWave.getStartTime();
                                    break;
                                }
                            }

                            // Turns the start time into hour and minute, each formatted by
                            // DistanceUtils.roundTo with 2 and joined by a colon; if parsing
                            // fails, the raw start string is kept.
                            try {
                                Calendar cal = DateUtil.getCalFromDate(raceDate);
                                raceDate = DistanceUtils.roundTo(cal.get(Calendar.HOUR_OF_DAY), 2) + ":"
                                        + DistanceUtils.roundTo(cal.get(Calendar.MINUTE), 2);
                            } catch (Exception e) {
                                Log.e(FollowingExpandableListAdapter.class.toString(), "Incorrect format");
                            }
                            break;
                        }
                    }
                }

                // The start time is placed into the athlete_prepared string resource.
                athleteTime.setText(athleteTime.getContext().getString(R.string.athlete_prepared, raceDate));
            } else {
                // Any other status hides the running and finished icons and the time.
                athleteRunning.setVisibility(View.GONE);
                athleteFinished.setVisibility(View.GONE);
                athleteTime.setVisibility(View.GONE);
            }

            // Set again on every bind so the click reports the athlete this row currently shows.
            itemView.setOnClickListener(v -> {
                if (onAthleteClickListener != null) {
                    onAthleteClickListener.onAthleteClick(dataAthlete);
                }
            });
        }

        /**
         * Callback that receives the DataAthleteEvent of the tapped row.
         */
        public interface OnAthleteClickListener {
            void onAthleteClick(DataAthleteEvent dataAthlete);
        }
    }

    /**
     * Header holder that only sets the section title.
     */
    public static class GroupViewHolder extends ViewHolder {

        private TextView title;

        GroupViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.following_title);
        }

        public void setData(String name) {
            title.setText(name);
        }
    }

    /**
     * Instance field initializers run before the constructor body, so this forwarder is non-null
     * whenever onCreateViewHolder uses it.
     */
    private ChildViewHolder.OnAthleteClickListener onAthleteClickListenerInternal = new ChildViewHolder.OnAthleteClickListener() {

        @Override
        public void onAthleteClick(DataAthleteEvent dataAthlete) {
            if (onAthleteClickListener != null) {
                onAthleteClickListener.onAthleteClick(dataAthlete);
            }
        }
    };

}
