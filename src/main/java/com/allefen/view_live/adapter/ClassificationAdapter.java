/*
 * Backs an expandable ranking list in which each group is a LeaderGroup and each child row is one
 * Leader from that group's ranking. getGroupView shows the group title, an expand arrow and how
 * many of the group's leaders are in followingAthletes. getChildView draws athlete rows and a
 * separator row at index leadersCount. Tapping a row's star follows or unfollows that athlete. It
 * updates followingAthletes and the star at once, then calls SubscriptionService. All membership
 * checks and edits of followingAthletes synchronize on that list.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Leader;
import com.allefen.core_copernico.model.LeaderGroup;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_copernico.util.TimesUtil;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_live.R;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.ActivityMap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter whose rows read their group and child indexes from a per-row ViewHolder, so click
 * handlers always act on the athlete that the row currently shows.
 */
public class ClassificationAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Private copy of the constructor's list, so later changes to the caller's list do not change
     * the groups shown here.
     */
    private ArrayList<LeaderGroup> leaders;
    /**
     * Shared with the caller when non-null, so follow and unfollow edits made here are visible to
     * it; locked around every read and write.
     */
    private ArrayList<DataAthlete> followingAthletes;
    private SubscriptionService subscriptionService;
    private AnalyticsService analyticsService;
    /**
     * Child index drawn as the separator row; rows before it get the circled position badge.
     * Defaults to 3.
     */
    private int leadersCount = 3;

    private AthleteService smAthleteService;
    private CopernicoPrefs_ myPrefs;
    /**
     * Not read or written anywhere in this class.
     */
    private SparseIntArray numberOfFollowedAthletesInGroup;
    private OnItemClickedListener mOnItemClickedListener;

    /**
     * The context is later cast to ActivityMap by the star click handler, so it must be an
     * ActivityMap for starring to work.
     */
    public ClassificationAdapter(ArrayList<LeaderGroup> leaders, Context context, CopernicoPrefs_ myPrefs, ArrayList<DataAthlete> followingAthletes, SubscriptionService subscriptionService, AnalyticsService analyticsService, AthleteService smAthleteService) {
        this.context = context;
        this.leaders = new ArrayList<>(leaders);
        this.smAthleteService = smAthleteService;
        if (followingAthletes != null) {
            this.followingAthletes = followingAthletes;
        } else {
            this.followingAthletes = new ArrayList<>();
        }
        this.myPrefs = myPrefs;
        this.subscriptionService = subscriptionService;
        this.analyticsService = analyticsService;

        // Removes groups with an empty ranking from the given list
        for (int i = 0; i < leaders.size(); i++) {
            if (leaders.get(i).getRanking().isEmpty()) {
                leaders.remove(i);
                // Stepping i back after a removal re-checks the element that shifted into slot i.
                // For example, with rankings [empty, empty, x], both empty groups are dropped and
                // x stays.
                i--;
            }
        }
    }

    /**
     * Sets the position in each group at which the separator row is shown
     *
     * @param leadersCount
     */
    public void setLeadersCount(int leadersCount) {
        this.leadersCount = leadersCount;
    }

    @Override
    public int getGroupCount() {
        return leaders.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return leaders.get(groupPosition).getRanking().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return leaders.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return leaders.get(groupPosition).getRanking().get(childPosition);
    }

    /**
     * Every group and child reports id 0; hasStableIds returning false keeps the list from relying
     * on these ids.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LeaderGroup group = leaders.get(groupPosition);
        TextView groupTitle;
        TextView followingCount;
        ImageView arrow;

        // Inflates only when there is no view to recycle; the ViewHolder caches the three subviews
        // by their resource ids so later binds skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.vl_item_result_parent, parent,
                    false);

            ViewHolder viewHolder = new ViewHolder()
                    .addView(convertView.findViewById(R.id.title_parent))
                    .addView(convertView.findViewById(R.id.arrow))
                    .addView(convertView.findViewById(R.id.following));

            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        groupTitle = ((TextView) viewHolder.getView(R.id.title_parent));
        followingCount = ((TextView) viewHolder.getView(R.id.following));
        arrow = ((ImageView) viewHolder.getView(R.id.arrow));

        // An expanded group shows an up arrow tinted grannySmith; a collapsed one shows a down
        // arrow tinted white.
        if (isExpanded) {
            arrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vl_ic_arrow_drop_up_black_24dp));
            arrow.setColorFilter(ContextCompat.getColor(context, R.color.grannySmith), PorterDuff.Mode.SRC_IN);

        } else {
            arrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vl_ic_arrow_drop_down_black_24dp));
            arrow.setColorFilter(ContextCompat.getColor(context, android.R.color.white), PorterDuff.Mode.SRC_IN);
        }

        // The count badge is shown only when at least one leader of this group is followed;
        // otherwise it is removed from layout with GONE.
        int followingNumberGroupView = getFollowingNumberGroupView(group);

        if (followingNumberGroupView > 0) {
            followingCount.setText(String.valueOf(followingNumberGroupView));
            followingCount.setVisibility(View.VISIBLE);
            followingCount.setText(context.getString(R.string.number_following, String.valueOf(followingNumberGroupView)));
        } else {
            followingCount.setVisibility(View.GONE);
        }

        // The group names "all", "male" and "female" map to localized strings; any other name is
        // shown as is.
        if ("all".equals(group.getName()))
            groupTitle.setText(R.string.classification_all);
        else if ("male".equals(group.getName()))
            groupTitle.setText(R.string.classification_male);
        else if ("female".equals(group.getName()))
            groupTitle.setText(R.string.classification_female);
        else
            groupTitle.setText(group.getName());

        return convertView;
    }

    /**
     * Counts the non-null leaders in the ranking whose id is in followingAthletes, with one linear
     * scan of that list per leader.
     */
    private int getFollowingNumberGroupView(LeaderGroup leaderGroup) {
        int followingNumber = 0;
        for (Leader leader : leaderGroup.getRanking()) {
            if (leader == null)
                continue;
            if (followingAthletesContain(leader.getId())) {
                followingNumber++;
            }
        }
        return followingNumber;
    }

    /**
     * Linear search under the list's lock, so it does not race with follow and unfollow edits.
     * Each followed athlete's id must be non-null, because equals is called on it.
     */
    private boolean followingAthletesContain(String leaderId) {
        synchronized (followingAthletes) {
            for (DataAthlete athlete : followingAthletes) {
                if (athlete.getId().equals(leaderId)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView athleteName;
        TextView athleteTime;
        TextView athleteDorsal;
        TextView athleteSplitName;
        AppCompatTextView position;
        RelativeLayout starLayout;

        int layoutResId;
        // A view with id -1 is a recycled separator that has no ViewHolder tag, so it is inflated
        // afresh as an athlete row instead of being reused.
        if (convertView == null || convertView.getId() == -1) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            layoutResId = R.layout.vl_item_results_child;

            convertView = inflater.inflate(layoutResId, parent,
                    false);

            // Caches the six row subviews by id; the star layout is added below as well, because
            // the click handlers need a direct reference to it.
            ViewHolder viewHolder = new ViewHolder()
                    .addView(convertView.findViewById(R.id.position))
                    .addView(convertView.findViewById(R.id.position_circle))
                    .addView(convertView.findViewById(R.id.athlete_name))
                    .addView(convertView.findViewById(R.id.athlete_time))
                    .addView(convertView.findViewById(R.id.athlete_splitname))
                    .addView(convertView.findViewById(R.id.athlete_dorsal));

            final RelativeLayout rowStarLayout = convertView.findViewById(R.id.star_layout);
            viewHolder.addView(rowStarLayout);

            // The row click passes the athlete id and the row's star view to the external
            // listener. It reads the positions stored on the ViewHolder at bind time, so a
            // recycled row reports its current athlete.
            convertView.setOnClickListener(v -> {
                if (mOnItemClickedListener != null) {
                    try {
                        Leader athlete = leaders.get(viewHolder.groupPosition).getRanking().get(viewHolder.childPosition);
                        mOnItemClickedListener.onItemClickedListener(athlete.getId(), rowStarLayout);

                    } catch (Exception e) {

                    }
                }
            });

            // The star toggles follow state only when the ActivityMap reports a network
            // connection. The star and followingAthletes change at once, before the server call,
            // and the activity's following count moves by one.
            rowStarLayout.setOnClickListener(v -> {
                if (context != null && ((ActivityMap)context).checkNetworkAvailable()) {
                    try {
                        Leader athlete = leaders.get(viewHolder.groupPosition).getRanking().get(viewHolder.childPosition);
                        if (followingAthletesContain(athlete.getId())) {
                            disableStar(rowStarLayout);
                            unfollowAthlete(leaders.get(viewHolder.groupPosition).getRanking().get(viewHolder.childPosition).getId(), rowStarLayout);
                            // Redraws every row so the group badges and stars reflect the changed
                            // follow list.
                            notifyDataSetChanged();
                            ((ActivityMap)context).setFollowingNumber(((ActivityMap)context).getFollowingNumber() - 1 );
                        } else {
                            enableStar(rowStarLayout);
                            followAthlete(leaders.get(viewHolder.groupPosition).getRanking().get(viewHolder.childPosition), rowStarLayout);
                            notifyDataSetChanged();
                            ((ActivityMap)context).setFollowingNumber(((ActivityMap)context).getFollowingNumber() + 1 );
                        }
                    } catch (Exception e) {

                    }
                }
            });

            // Only newly inflated rows get a tag here; recycled rows keep the ViewHolder and
            // listeners they already had.
            convertView.setTag(viewHolder);
        }

        // At index leadersCount a fresh separator view replaces the row, so the ranking entry at
        // that index is not drawn.
        if (childPosition == leadersCount) {
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.vl_three_dots_separator, parent,
                            false);
            // Marks this view as a separator, so the check at the top inflates a real row when it
            // is recycled.
            convertView.setId(-1);
        } else {
            Leader athlete = leaders
                    .get(groupPosition)
                    .getRanking().get(childPosition);

            // Stores the positions that the click handlers read.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.groupPosition = groupPosition;
            viewHolder.childPosition = childPosition;

            athleteName = ((TextView) viewHolder.getView(R.id.athlete_name));
            athleteTime = ((TextView) viewHolder.getView(R.id.athlete_time));
            position = ((AppCompatTextView) viewHolder.getView(R.id.position));
            athleteDorsal = ((TextView) viewHolder.getView(R.id.athlete_dorsal));
            athleteSplitName = ((TextView) viewHolder.getView(R.id.athlete_splitname));
            starLayout = ((RelativeLayout) viewHolder.getView(R.id.star_layout));

            // With leadersCount 3, children 0 to 2 get the white-bordered circle, 3 is the
            // separator and children from 4 on have no circle background.
            if (childPosition > leadersCount - 1)
                viewHolder.getView(R.id.position_circle).setBackground(null);
            else
                viewHolder.getView(R.id.position_circle).setBackground(ContextCompat.getDrawable(context, R.drawable.vl_white_border_circle));

            // The star must be set on every bind, because a recycled row may still show the
            // previous athlete's state.
            if (followingAthletes != null && athlete != null && athlete.getId() != null && followingAthletesContain(athlete.getId())) {
                enableStar(starLayout);
            } else {
                disableStar(starLayout);
            }

            if (athlete != null) {
                try {
                    athleteName.setText(athlete.composeFullName());
                    position.setText(String.valueOf(athlete.getPos()));

                    // When the time is null, the time view keeps whatever text it had from an
                    // earlier bind.
                    if (athlete.getTime() != null)
                        athleteTime.setText(TimesUtil.convertMillisInHours(athlete.getTime()));

                    athleteDorsal.setText(athlete.getDorsal());
                    athleteSplitName.setText(athlete.getSplit());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Even child indexes get black_live and odd ones get graphite; this includes the separator
        // row.
        if (childPosition % 2 != 1) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.black_live));
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.graphite));
        }
        return convertView;
    }

    /**
     * Returns false, so the list does not select children itself; row clicks come through the
     * listeners attached in getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Must be set for row clicks to reach the caller; a null listener makes row clicks do nothing.
     */
    public void setOnItemClicked(ClassificationAdapter.OnItemClickedListener onItemClickedListener) {
        this.mOnItemClickedListener = onItemClickedListener;
    }

    private void unfollowAthlete(final String id, final RelativeLayout starLayout) {
        // Removes the first entry whose id matches.
        synchronized (followingAthletes) {
            for (DataAthlete athlete : followingAthletes) {
                if (athlete.getId().equals(id)) {
                    followingAthletes.remove(athlete);
                    // Leaving the loop right after remove keeps the for-each iterator from going
                    // on over a list changed during iteration.
                    break;
                }
            }
        }

        // The server call sends the current race, the stored subscription id, an analytics token,
        // the app package name and the display language. Only success triggers the unfollow
        // analytics event.
        String token = analyticsService.getToken();
        String language = context.getString(R.string.display_language);
        subscriptionService.deleteAthleteFromSubscription(GlobalVariables.race, myPrefs.subscriptionId().get(), String.valueOf(id), token, context.getPackageName(), language, new DefaultCallback<SubscriptionResponse>() {
            @Override
            public void onSuccess(SubscriptionResponse entity) {
                analyticsService.eventResultRankingUnfollow();
            }

            @Override
            public void onFailure(String message, int errorCode) {
            }
        });
    }

    /**
     * Converts the leader to a DataAthlete and adds it locally before asking the server to add it
     * to the subscription.
     */
    private void followAthlete(Leader leader, final RelativeLayout starLayout){
        DataAthlete athlete = subscriptionService.convertLeaderToFollowingAthlete(leader);
        synchronized (followingAthletes) {
            followingAthletes.add(athlete);
        }

        String token = analyticsService.getToken();
        String language = context.getString(R.string.display_language);
        subscriptionService.putAthleteToSubscription(GlobalVariables.race, myPrefs.subscriptionId().get(), String.valueOf(athlete.getId()), token, context.getPackageName(), language, new DefaultCallback<SubscriptionResponse>() {
            @Override
            public void onFailure(String message, int errorCode) {
            }

            @Override
            public void onSuccess(SubscriptionResponse entity) {
                // On success, each athlete returned in the response is marked as followed for the
                // current race by dorsal through the athlete service, and the follow analytics
                // event is logged.
                if(entity != null && entity.getData() != null)
                    for(DataAthlete athlete : entity.getData())
                        smAthleteService.setAthleteFollowed(GlobalVariables.race, new AthleteFollowed(athlete.getDorsal()), new EmptyDefaultCallback<>());
                analyticsService.eventResultRankingFollow();
            }
        });
    }

    /**
     * Per-row cache of subviews plus the group and child positions last bound to that row.
     */
    public class ViewHolder {

        /**
         * Keyed by view id, so adding two views with the same id keeps only the later one.
         */
        private HashMap<Integer, View> storedViews;
        private int groupPosition;
        private int childPosition;

        public ViewHolder() {
            storedViews = new HashMap<>();
        }

        /**
         * Returns this so calls can be chained. The view must be non-null, since its id is read.
         */
        public ViewHolder addView(View view) {
            int viewId = view.getId();
            storedViews.put(viewId, view);

            return this;
        }

        public View getView(int id) {
            return storedViews.get(id);
        }
    }

    /**
     * Receives the athlete id and that row's star layout when an athlete row is tapped.
     */
    public interface OnItemClickedListener {
        void onItemClickedListener(String id, RelativeLayout starLayout);
    }

    /**
     * Shows the not-followed look with a white circle background; a null layout is ignored.
     */
    public void disableStar (RelativeLayout starLayout){
        if(starLayout != null) {
            starLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_white_background_circle));
        }
    }

    /**
     * Shows the followed look with a yellow circle background; a null layout is ignored.
     */
    public void enableStar(RelativeLayout starLayout){
        if(starLayout != null) {
            starLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_yellow_background_circle));
        }
    }
}
