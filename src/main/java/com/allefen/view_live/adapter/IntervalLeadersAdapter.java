/*
 * Fills an expandable list where each group is a category with at least one leader for the current
 * interval and each child is one leader, showing position, name, time, dorsal, split and a star
 * for following. The first leadersCount rows get a circled position, the row at index leadersCount
 * is drawn as a separator, and later rows show no circle. The star follows or unfollows the leader
 * through the subscription service. It updates the shared id list and the activity's follow
 * counter at once and undoes both if the request fails. The context must be an ActivityMap, since
 * the click and callback code casts it.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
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
import java.util.LinkedHashMap;

public class IntervalLeadersAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Category keys shown as groups, in the caller's order but limited to those with a non-empty
     * leader list; group position i means arrayCategories.get(i).
     */
    private ArrayList<String> arrayCategories;
    /**
     * Leaders per category key; a group's children are the entries of the list stored under the
     * category at that group's position.
     */
    private LinkedHashMap<String, ArrayList<Leader>> leadersOfSplits;
    private CopernicoPrefs_ myPrefs;
    private OnItemClickedListener mOnItemClickedListener;
    /**
     * Index of the separator row and the number of rows before it that get a position circle; 3
     * unless setLeadersCount changes it.
     */
    private int leadersCount = 3;
    /**
     * Followed ids, shared with the caller's list when one is given and changed in place by the
     * star handlers and their callbacks.
     */
    private ArrayList<String> followingAthletesIds;
    private String currentInterval;
    private ArrayList<DataAthlete> followingAthletes;
    private AthleteService smAthleteService;
    private SubscriptionService subscriptionService;
    private AnalyticsService analyticsService;
    

    public IntervalLeadersAdapter(LinkedHashMap<String, ArrayList<Leader>> leadersOfSplits,
                                  Context context,
                                  ArrayList<String> followingAthletesIds,
                                  SubscriptionService subscriptionService,
                                  CopernicoPrefs_ myPrefs,
                                  ArrayList<String> arrayCategories,
                                  ArrayList<DataAthlete> followingAthletes,
                                  String currentInterval,
                                  AthleteService smAthleteService,
                                  AnalyticsService analyticsService) {

        this.context = context;
        this.leadersOfSplits = leadersOfSplits;
        this.smAthleteService = smAthleteService;
        this.followingAthletesIds = followingAthletesIds;
        this.subscriptionService = subscriptionService;
        this.analyticsService = analyticsService;

        // A null list is replaced by an empty private one, so the later contains, add and remove
        // calls always have a list to work on.
        if (followingAthletesIds == null){

            this.followingAthletesIds = new ArrayList<>();
        }

        this.myPrefs = myPrefs;
        this.currentInterval = currentInterval;
        this.followingAthletes = followingAthletes;

        // Filtered copy, so that no group points at a missing or empty list. Example: categories
        // all, male and female, with male mapped to an empty list, give two groups, all and
        // female.
        this.arrayCategories = new ArrayList<>();

        for (String category : arrayCategories) {

            if (leadersOfSplits.get(category) != null && !leadersOfSplits.get(category).isEmpty()) {

                this.arrayCategories.add(category);
            }
        }
    }

    /**
     * Only rows bound after the change use the new value.
     */
    public void setLeadersCount(int leadersCount) {

        this.leadersCount = leadersCount;
    }

    @Override
    public int getGroupCount() {

        return arrayCategories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Needs no null check, because the constructor filter leaves only categories mapped to a
        // non-empty list, as long as the map is not changed afterwards.
        return leadersOfSplits.get(arrayCategories.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return arrayCategories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return leadersOfSplits.get(arrayCategories.get(groupPosition)).get(childPosition);
    }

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

        if (convertView == null) {

            // The holder stores views by id, so these lookups are done once and reused on every
            // later rebind of this row.
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = layoutInflater.inflate(R.layout.vl_item_result_parent, parent, false);

            ViewHolder holder = new ViewHolder();

            holder.addView(convertView.findViewById(R.id.title_parent)).addView(convertView.findViewById(R.id.arrow));
            holder.addView(convertView.findViewById(R.id.following));

            convertView.setTag(holder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        TextView tv = (TextView) viewHolder.getView(R.id.title_parent);
        TextView followingNumberGroup = (TextView) viewHolder.getView(R.id.following);

        ImageView i = (ImageView) viewHolder.getView(R.id.arrow);

        // Expanded groups show an up arrow tinted grannySmith, collapsed ones a down arrow tinted
        // white; SRC_IN keeps the icon's shape and replaces its colour.
        if (isExpanded) {

            i.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vl_ic_arrow_drop_up_black_24dp));
            i.setColorFilter(ContextCompat.getColor(context, R.color.grannySmith), PorterDuff.Mode.SRC_IN);

        } else {

            i.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vl_ic_arrow_drop_down_black_24dp));
            i.setColorFilter(ContextCompat.getColor(context, android.R.color.white), PorterDuff.Mode.SRC_IN);
        }

        // Counts the category's followed leaders; the badge is hidden when the count is zero.
        int numberFollowing = getFollowingNumberGroupView(arrayCategories.get(groupPosition));

        if (numberFollowing > 0) {

            followingNumberGroup.setText(String.valueOf(numberFollowing));
            followingNumberGroup.setVisibility(View.VISIBLE);
            // The badge text is the number_following string with the count as its argument.
            followingNumberGroup.setText(context.getString(R.string.number_following, String.valueOf(numberFollowing)));

        } else {

            followingNumberGroup.setVisibility(View.GONE);
        }

        // The keys all, male and female map to localized titles; any other key is shown as given.
        String parentText = arrayCategories.get(groupPosition);

        if("all".equals(parentText)) {

            tv.setText(R.string.classification_all);

        } else if("male".equals(parentText)) {

            tv.setText(R.string.classification_male);

        } else if ("female".equals(parentText)) {

            tv.setText(R.string.classification_female);

        } else {

            tv.setText(parentText);
        }

        return convertView;
    }

    /**
     * Counts leaders whose id is in the followed list, skipping null entries. Example: followed
     * ids a and c with leaders a, b and c give 2; a category with no list gives 0.
     */
    private int getFollowingNumberGroupView(String category) {

        int following = 0;

        if (leadersOfSplits.get(category) != null) {

            for (Leader leader : leadersOfSplits.get(category)) {

                if (leader != null && followingAthletesIds.contains(leader.getId())) {

                    following ++;
                }
            }
        }

        return following;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Separator rows carry id -1 and are never reused as result rows
        if (convertView == null || convertView.getId() == -1) {

            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = layoutInflater.inflate(R.layout.vl_item_results_child, parent, false);

            // The holder and starLayout are final so the listeners below can capture them; both
            // listeners are installed once per inflated row, not on every bind.
            final ViewHolder holder = new ViewHolder();
            final RelativeLayout starLayout = (RelativeLayout) convertView.findViewById(R.id.star_layout);

            holder.addView(convertView.findViewById(R.id.position)).
                    addView(convertView.findViewById(R.id.position_circle)).addView(convertView.findViewById(R.id.athlete_name)).
                    addView(convertView.findViewById(R.id.athlete_time)).addView(convertView.findViewById(R.id.athlete_dorsal))
                    .addView(convertView.findViewById(R.id.athlete_splitname))
                    .addView(starLayout);

            // These listeners read the group and child positions stored in the holder on each
            // bind, so clicks act on the leader currently shown in the row.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Ignored when no listener is set; an exception from the leader lookup is
                    // logged and not rethrown.
                    if (mOnItemClickedListener != null) {

                        try {

                            mOnItemClickedListener.onItemClickedListener(leadersOfSplits.get(arrayCategories.get(holder.groupPosition)).get(holder.childPosition).getId(), starLayout);

                        } catch (Exception e) {

                            Log.e(IntervalLeadersAdapter.class.toString(), "getChildView (row): problem with leader id");
                        }
                    }
                }
            });

            starLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Nothing happens while the activity reports no network, so the star and the
                    // counter stay as they were.
                    if (((ActivityMap) context).checkNetworkAvailable()) {

                        try {

                            if (followingAthletesIds.contains(leadersOfSplits.get(arrayCategories.get(holder.groupPosition)).get(holder.childPosition).getId())) {

                                // The star, the shared id list and the activity's follow counter
                                // all change before the server replies. Callback failures roll
                                // the list and counter back.
                                disableStar(starLayout);
                                unfollowAthlete(leadersOfSplits.get(arrayCategories.get(holder.groupPosition)).get(holder.childPosition).getId(), starLayout);
                                // Redraws all rows and groups, which also refreshes the following
                                // counts in the group headers.
                                notifyDataSetChanged();
                                ((ActivityMap) context).setFollowingNumber(((ActivityMap) context).getFollowingNumber() - 1);

                            } else {

                                enableStar(starLayout);
                                followAthlete(leadersOfSplits.get(arrayCategories.get(holder.groupPosition)).get(holder.childPosition).getId(), starLayout);
                                notifyDataSetChanged();
                                ((ActivityMap) context).setFollowingNumber(((ActivityMap) context).getFollowingNumber() + 1);
                            }

                        } catch (Exception e) {

                            Log.e(IntervalLeadersAdapter.class.toString(), "getChildView (starLayout): problem with leader id");
                        }
                    }
                }
            });

            convertView.setTag(holder);
        }

        // Example with leadersCount 3 and six leaders: children 0 to 2 are leaders with a circle,
        // child 3 is a separator so the leader at index 3 is not drawn, and children 4 and 5 are
        // leaders without a circle. The separator replaces the row view inflated above and has no
        // holder tag.
        if (childPosition == leadersCount) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.vl_three_dots_separator, parent, false);
            convertView.setId(-1);

        } else {

            Leader leader = leadersOfSplits.get(arrayCategories.get(groupPosition)).get(childPosition);

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.groupPosition = groupPosition;
            viewHolder.childPosition = childPosition;
            TextView tv = (TextView) viewHolder.getView(R.id.athlete_name);
            TextView tvTime = (TextView) viewHolder.getView(R.id.athlete_time);
            AppCompatTextView tvPosition = (AppCompatTextView) viewHolder.getView(R.id.position);
            RelativeLayout starLayout = (RelativeLayout) viewHolder.getView(R.id.star_layout);
            TextView dorsal = (TextView) viewHolder.getView(R.id.athlete_dorsal);
            TextView splitName = (TextView) viewHolder.getView(R.id.athlete_splitname);

            // Rows past the top leadersCount lose the circle. The top rows get it set again
            // because a recycled row may have had it removed.
            if (childPosition > leadersCount -1 ) {

                viewHolder.getView(R.id.position_circle).setBackground(null);

            } else {

                viewHolder.getView(R.id.position_circle).setBackground(ContextCompat.getDrawable(context, R.drawable.vl_white_border_circle));
            }

            // The star is also set on every bind, since a recycled row keeps the background of the
            // leader it showed before.
            if (followingAthletesIds != null && leader.getId() != null && followingAthletesIds.contains(leader.getId())) {

                enableStar(starLayout);

            } else {

                disableStar(starLayout);
            }

            // A failure while filling the texts is printed, and the row keeps any texts set before
            // the failing call.
            try {

                tv.setText(leader.composeFullName());
                tvTime.setText(TimesUtil.convertMillisInHours(leader.getTime()));
                tvPosition.setText(String.valueOf(leader.getPos()));
                dorsal.setText(leader.getDorsal());
                splitName.setText(leader.getSplit());
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        // Even indexes get black_live and odd ones graphite, which gives alternating stripes;
        // separator rows are striped too.
        if (childPosition%2 != 1) {

            convertView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.black_live));

        } else {

            convertView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.graphite));
        }

        return convertView;
    }

    public void setOnItemClicked(OnItemClickedListener l) {

        mOnItemClickedListener = l;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return false;
    }

    /**
     * Caches a row's views by resource id, together with the group and child position of its last
     * bind; addView returns the holder so that calls can be chained.
     */
    public class ViewHolder {

        private HashMap<Integer, View> storedViews;
        private int groupPosition;
        private int childPosition;

        public ViewHolder() {

            storedViews = new HashMap<>();
        }

        public ViewHolder addView(View v) {

            int resId = v.getId();

            storedViews.put(resId, v);

            return this;
        }

        public View getView(int resId) {

            // Returns null for an id that was never added.
            return storedViews.get(resId);
        }
    }

    public interface OnItemClickedListener {

        void onItemClickedListener(String leaderId, RelativeLayout starLayout);
    }

    /**
     * Removes by index; the star handler calls this only after contains returned true, so indexOf
     * finds the id. Success needs no work because the list and the counter were changed before the
     * request.
     */
    private void unfollowAthlete(final String id, final RelativeLayout starLayout) {

        followingAthletesIds.remove(followingAthletesIds.indexOf(id));
        String token = analyticsService.getToken();
        String language = context.getString(R.string.display_language);

        subscriptionService.deleteAthleteFromSubscription(GlobalVariables.race,
                myPrefs.subscriptionId().get(),
                String.valueOf(id),
                token,
                context.getPackageName(),
                language,
                new DefaultCallback<SubscriptionResponse>() {

                    @Override
                    public void onSuccess(SubscriptionResponse entity) {

                    }

                    // Puts the id back, raises the counter again and redraws, on the UI thread
                    // because it touches the list and the views.
                    @Override
                    public void onFailure(String error, int code) {

                        ((ActivityMap) context).runOnUiThread(() -> {
                            followingAthletesIds.add(id);
                            ((ActivityMap) context).setFollowingNumber(((ActivityMap) context).getFollowingNumber() + 1);
                            notifyDataSetChanged();
                        });
                    }
                });
    }

    private void followAthlete(final String id, final RelativeLayout starLayout) {

        // Added before the request is sent. It is removed again if the request fails.
        followingAthletesIds.add(id);
        String token = analyticsService.getToken();
        String language = context.getString(R.string.display_language);

        // Sends the same parameters as the unsubscribe request in unfollowAthlete: race, stored
        // subscription id, id, analytics token, package name and display language.
        subscriptionService.putAthleteToSubscription(GlobalVariables.race,
                myPrefs.subscriptionId().get(),
                String.valueOf(id),
                token,
                context.getPackageName(),
                language,
                new DefaultCallback<SubscriptionResponse>() {

                    @Override
                    public void onSuccess(SubscriptionResponse entity) {

                        // Each athlete in the reply is marked followed by its dorsal in the second
                        // service; the results of those calls are discarded.
                        if(entity != null && entity.getData() != null) {

                            for (DataAthlete dataAthlete : entity.getData()) {

                                smAthleteService.setAthleteFollowed(GlobalVariables.race, new AthleteFollowed(dataAthlete.getDorsal()), new EmptyDefaultCallback<>());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error, int code) {

                        ((ActivityMap) context).runOnUiThread(() -> {
                            // Removes by value, undoing the add; the counter raised by the star
                            // handler is lowered again.
                            followingAthletesIds.remove(id);
                            ((ActivityMap) context).setFollowingNumber(((ActivityMap) context).getFollowingNumber() - 1);
                            notifyDataSetChanged();
                        });
                    }
                });
    }

    /**
     * Only the background changes, and a null layout is ignored; enableStar works the same way.
     */
    public void disableStar(RelativeLayout starLayout) {

        if (starLayout != null) {

            starLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_white_background_circle));
        }
    }

    public void enableStar(RelativeLayout starLayout) {

        if (starLayout != null) {

            starLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_yellow_background_circle));
        }
    }
}
