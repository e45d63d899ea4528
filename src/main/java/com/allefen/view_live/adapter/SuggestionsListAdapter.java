/*
 * Shows a list of suggested categories in a ListView, one recycled row per Category, and holds the
 * logic for following or unfollowing an athlete from a row. getView inflates a row once, caches
 * its views in a ViewHolder stored as the row's tag, and binds only the category name. follow and
 * unfollow switch the button's look before the request is sent, and switch it back if the
 * subscription service reports a failure. A successful follow adds the id to the shared
 * followingAthletesIds list and marks each returned athlete as followed through AthleteService. A
 * successful unfollow removes the id from that list.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.Category;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_live.R;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;

import java.util.ArrayList;

public class SuggestionsListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so changes the owner makes to this list show up in getCount and getView
     * on the next layout pass.
     */
    private ArrayList<Category> suggestions;
    private ListView listview;
    /**
     * Shared with the caller and changed from the subscription callbacks: follow adds ids and
     * unfollow removes them.
     */
    private ArrayList<Integer> followingAthletesIds;
    private SubscriptionService subscriptionService;
    /**
     * Supplies the subscription id, which is read fresh on every follow or unfollow request.
     */
    private CopernicoPrefs_ myPrefs;
    private AthleteService smAthleteService;
    private AnalyticsService analyticsService;
    private OnAdapterListener mOnAdapterListener;

    /**
     * Only stores the references it is given; it neither copies nor validates them.
     */
    public SuggestionsListAdapter(ArrayList<Category> suggestions, Context context, ListView listView,
                                  ArrayList<Integer> followingAthletesIds, CopernicoPrefs_ myPrefs,
                                  SubscriptionService subscriptionService, AthleteService smAthleteService,
                                  AnalyticsService analyticsService) {
        super();
        this.context = context;
        this.suggestions = suggestions;
        this.smAthleteService = smAthleteService;
        this.listview = listView;
        this.followingAthletesIds = followingAthletesIds;
        this.myPrefs = myPrefs;
        this.subscriptionService = subscriptionService;
        this.analyticsService = analyticsService;
    }

    public int getCount() {
        return suggestions.size();
    }

    public Object getItem(int position) {
        return suggestions.get(position);
    }

    /**
     * Every row reports id 0, so row ids cannot be used to tell suggestions apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder item;
        // A new row is inflated only when the ListView has none to recycle. Its holder is kept in
        // the tag so that reused rows skip the findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // attachToRoot is false because the ListView adds the returned row itself.
            convertView = inflater.inflate(R.layout.vl_item_follow_suggestion, parent, false);

            item = new ViewHolder(convertView);

            convertView.setTag(item);
        } else {
            item = (ViewHolder) convertView.getTag();
        }

        // Both branches are needed because a recycled row keeps its old visibility. With 5
        // suggestions, only position 4 shows the margin view.
        if (position == suggestions.size() - 1) {
            item.marginView.setVisibility(View.VISIBLE);
        } else {
            item.marginView.setVisibility(View.GONE);
        }

        item.bindEvent(suggestions.get(position), context);


        return convertView;
    }

    /**
     * Holds the looked-up child views of one row. Here it is used only as the row's tag object.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layoutSuggestion;
        private TextView followText;
        private TextView suggestionName;
        private TextView suggestionAthletes;
        private View marginView;
        private LinearLayout follow;

        public ViewHolder(View itemView) {
            super(itemView);
            this.follow = (LinearLayout)itemView.findViewById(R.id.follow);
            this.layoutSuggestion = (RelativeLayout)itemView.findViewById(R.id.layout_suggestion);
            this.marginView = itemView.findViewById(R.id.margin_view);
            this.followText = (TextView)itemView.findViewById(R.id.follow_text);
            this.followText = (TextView)itemView.findViewById(R.id.follow_text);
            this.suggestionAthletes = (TextView)itemView.findViewById(R.id.suggestion_athletes);
            this.suggestionName = (TextView)itemView.findViewById(R.id.suggestion_name);
        }

        /**
         * Sets only the name. The context parameter shadows the adapter's field and is not read
         * here.
         */
        public void bindEvent(final Category suggestion, final Context context) {
            suggestionName.setText(suggestion.getName());
        }

        /**
         * Puts the button in the followed look: light yellow rounded background, label hidden, and
         * its text set to the following string.
         */
        private void enableFollow() {
            followText.setVisibility(View.GONE);
            follow.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_yellow_light_rounded_background));
            followText.setText(context.getString(R.string.following));
        }

        /**
         * Puts the button in the not-followed look: black border background and a visible label
         * reading the follow string.
         */
        private void disableFollow() {
            followText.setVisibility(View.VISIBLE);
            follow.setBackground(ContextCompat.getDrawable(context, R.drawable.vl_black_border));
            followText.setText(context.getString(R.string.follow));
        }

        /**
         * Updates the button before the request completes. A failure calls disableFollow to undo
         * the change. The request sends the current race, the stored subscription id, the id as a
         * string, the analytics token, the package name and the display-language string.
         */
        private void follow(final int id) {
            enableFollow();

            String session = analyticsService.getToken();
            String language = context.getString(R.string.display_language);

            subscriptionService.putAthleteToSubscription(GlobalVariables.race, myPrefs.subscriptionId().get(), String.valueOf(id), session, context.getPackageName(), language, new DefaultCallback<SubscriptionResponse>() {
                @Override
                public void onSuccess(SubscriptionResponse entity) {
                    // The list is not checked first, so two successful follows of the same id
                    // store it twice.
                    followingAthletesIds.add(id);

                    // Null checks cover a reply with no body or no data. Each returned athlete is
                    // marked followed by dorsal, and the result of that call is ignored through
                    // EmptyDefaultCallback.
                    if(entity != null && entity.getData() != null) {
                        for(DataAthlete dataAthlete: entity.getData()) {
                            smAthleteService.setAthleteFollowed(GlobalVariables.race, new AthleteFollowed(dataAthlete.getDorsal()), new EmptyDefaultCallback<>());
                        }
                    }
                }

                @Override
                public void onFailure(String entity, int responseCode) {
                    disableFollow();
                }
            });
        }

        /**
         * Mirrors follow: the unfollowed look is shown first, and enableFollow restores the
         * followed look if the request fails.
         */
        private void unfollow(final int id) {
            disableFollow();

            String session = analyticsService.getToken();
            String language = context.getString(R.string.display_language);

            subscriptionService.deleteAthleteFromSubscription(GlobalVariables.race, myPrefs.subscriptionId().get(), String.valueOf(id), session, context.getPackageName(), language, new DefaultCallback<SubscriptionResponse>() {
                @Override
                public void onSuccess(SubscriptionResponse entity) {
                    // Removes by value, so a second reply for an id already removed changes
                    // nothing.
                    followingAthletesIds.remove(Integer.valueOf(id));
                }

                @Override
                public void onFailure(String entity, int responseCode) {
                    // Restores the followed look, because the request failed after disableFollow
                    // had already run.
                    enableFollow();
                }
            });
        }
    }

    /**
     * Replaces any listener set earlier. Passing null clears it.
     */
    public void setOnAdapterListener(OnAdapterListener adapterListener) {
        this.mOnAdapterListener = adapterListener;
    }

    public interface OnAdapterListener {
        void onItemClicked();
    }
}
