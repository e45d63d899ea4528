/*
 * Shows a scrolling list of athletes, each row with number, club, full name, avatar and a follow
 * button whose look reflects whether the athlete's id is in a shared list of followed ids. Tapping
 * a row hands its athlete to the listener set through setOnAdapterListener. Tapping the button
 * adds the athlete to, or removes it from, the stored subscription for the current race through
 * the subscription service. The button's look changes at once, the id list changes only when the
 * server succeeds, and a failure restores the previous look. The same id list is read on every
 * bind and changed in place by the callbacks, so the caller's list sees these updates.
 */
package com.allefen.view_live.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_live.R;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.widgets.AthleteAvatar;
import com.allefen.view_live.adapter.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FollowingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order: position i is row i, and getItemCount returns this list's size.
     */
    private ArrayList<DataAthlete> athletes;
    /**
     * Held weakly so the adapter does not keep the activity reachable; get() may return null once
     * it is gone, which the failure callbacks check before posting to the UI thread.
     */
    private WeakReference<Activity> activity;
    /**
     * Ids of followed athletes, read on each bind and on each button tap, and changed in place by
     * the server callbacks. Lookups use contains, so their cost grows with the list's length.
     */
    private ArrayList<String> followingAthletesIds;
    private SubscriptionService subscriptionService;
    private CopernicoPrefs_ myPrefs;
    private com.allefen.core_copernico.service.athlete.AthleteService athleteService;
    private Picasso picasso;
    /**
     * Read at click time rather than captured, so replacing it takes effect for rows already on
     * screen.
     */
    private OnAdapterListener mOnAdapterListener;
    /**
     * Second athlete service, which gets a followed mark for each athlete returned by a successful
     * subscribe.
     */
    private AthleteService smAthleteService;
    private AnalyticsService analyticsService;


    public FollowingListAdapter(ArrayList<DataAthlete> athletes,
                                Activity activity,
                                ArrayList<String> followingAthletesIds,
                                CopernicoPrefs_ myPrefs,
                                SubscriptionService subscriptionService,
                                com.allefen.core_copernico.service.athlete.AthleteService athleteService,
                                Picasso picasso,
                                AthleteService smAthleteService,
                                AnalyticsService analyticsService) {

        this.activity = new WeakReference<Activity>(activity);
        this.athletes = athletes;
        this.smAthleteService = smAthleteService;
        this.followingAthletesIds = followingAthletesIds;
        this.myPrefs = myPrefs;
        this.subscriptionService = subscriptionService;
        this.athleteService = athleteService;
        this.picasso = picasso;
        this.analyticsService = analyticsService;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vl_item_following_athlete, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((ViewHolder) holder).bindItem(athletes.get(position), activity.get());
    }

    @Override
    public int getItemCount() {
        return athletes.size();
    }

    public void setOnAdapterListener(OnAdapterListener l) {
        mOnAdapterListener = l;
    }

    public interface OnAdapterListener {

        void onItemClicked(DataAthlete dataAthlete);
    }

    /**
     * Holds one row's views. The row click looks the athlete up by adapter position at tap time,
     * while the follow button listener is replaced on each bind and captures that bind's athlete.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout follow;
        private TextView followText;
        private TextView athleteNumber;
        private TextView athleteName;
        private TextView athleteClub;
        private AthleteAvatar avatar;
        private ImageView star;


        /**
         * Looks the row views up once; the row click listener is installed here and stays valid
         * through recycling because it reads the position when tapped.
         */
        public ViewHolder(View itemView) {

            super(itemView);

            follow = (LinearLayout) itemView.findViewById(R.id.follow);
            followText  = (TextView) itemView.findViewById(R.id.follow_text);
            star = (ImageView) itemView.findViewById(R.id.star);
            athleteName = (TextView) itemView.findViewById(R.id.athlete_name);
            athleteClub = (TextView) itemView.findViewById(R.id.athlete_club);
            athleteNumber = (TextView) itemView.findViewById(R.id.athlete_number);
            avatar = (AthleteAvatar) itemView.findViewById(R.id.athlete_image);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // getAdapterPosition() can be NO_POSITION (-1) while a layout change is
                    // pending; such a click is ignored. The listener must be set before any click,
                    // because it is not null-checked here.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mOnAdapterListener.onItemClicked(athletes.get(position));
                }
            });

            avatar.setOnRequestImageAthleteListener(new AthleteAvatar.OnRequestImageAthleteListener() {

                @Override
                public boolean onRequestImageAthlete(DataAthlete dataAthlete, RoundedImageView imageView) {

                    return false;
                }
            });
        }

        /**
         * Sets the button look from the id list on every bind, because a recycled holder keeps the
         * look of the athlete it showed before.
         */
        public void bindItem(final DataAthlete athlete, final Context context) {

        if (followingAthletesIds.contains(athlete.getId())) {

            enableFollow();

            } else {

                disableFollow();
            }

            // Chooses follow or unfollow at tap time from the current id list, not from the
            // button's look. The list changes only after a server success, so while a follow
            // request is pending a second tap still takes the follow branch.
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (followingAthletesIds.contains(athlete.getId())) {

                        unfollow(athlete.getId());
                    } else {

                        follow(athlete.getId());
                    }
                }
            });

            athleteNumber.setText(String.valueOf(athlete.getDorsal()));
            athleteClub.setText(athlete.getClub());
            athleteName.setText(athlete.composeFullName());
            avatar.setAthlete(athlete);
        }

        /**
         * Shows the followed style. The label is hidden and its text is still set; disableFollow
         * shows it again.
         */
        private void enableFollow() {

            followText.setVisibility(View.GONE);
            follow.setBackground(ContextCompat.getDrawable(activity.get(), R.drawable.vl_yellow_rounded_background));
            followText.setText(activity.get().getString(R.string.following));
        }

        private void disableFollow() {

            followText.setVisibility(View.VISIBLE);
            follow.setBackground(ContextCompat.getDrawable(activity.get(), R.drawable.vl_black_border));
            followText.setText(activity.get().getString(R.string.follow));
        }

        /**
         * Shows the followed look before the request goes out; a failure brings back the
         * unfollowed look. The request carries the current race, the stored subscription id, the
         * analytics token, the package name and the display language string.
         */
        private void follow(final String id) {

            enableFollow();
            String token = analyticsService.getToken();
            String language = follow.getContext().getString(R.string.display_language);

            subscriptionService.putAthleteToSubscription(GlobalVariables.race,
                    myPrefs.subscriptionId().get(),
                    String.valueOf(id),
                    token,
                    activity.get().getPackageName(),
                    language,
                    new DefaultCallback<SubscriptionResponse>() {

                        @Override
                        public void onSuccess(SubscriptionResponse entity) {

                            // The id is added only now, after success, and the add does not check
                            // for an existing entry.
                            FollowingListAdapter.this.followingAthletesIds.add(id);

                            if(entity != null && entity.getData() != null) {

                                // Each athlete in the reply is marked followed by its dorsal in
                                // the second service; the results of those calls are discarded
                                // through the empty callback.
                                for (DataAthlete dataAthlete : entity.getData()) {

                                    smAthleteService.setAthleteFollowed(GlobalVariables.race, new AthleteFollowed(dataAthlete.getDorsal()), new EmptyDefaultCallback<>());
                                }
                            }
                        }

                        @Override
                        public void onFailure(String error, int code) {

                            // Skipped when the activity is gone; otherwise the view change is
                            // posted to the UI thread.
                            if (activity.get() != null) {

                                activity.get().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {

                                        disableFollow();
                                    }
                                });
                            }
                        }
                    });
        }

        /**
         * Mirrors follow: shows the unfollowed look first, removes the id only on success and
         * restores the followed look on failure. The second service is not updated here.
         */
        private void unfollow(final String id) {

            disableFollow();
            String token = analyticsService.getToken();
            String language = follow.getContext().getString(R.string.display_language);


            subscriptionService.deleteAthleteFromSubscription(GlobalVariables.race,
                    myPrefs.subscriptionId().get(),
                    String.valueOf(id),
                    token,
                    activity.get().getPackageName(),
                    language,
                    new DefaultCallback<SubscriptionResponse>() {

                        @Override
                        public void onSuccess(SubscriptionResponse entity) {

                            // Removes by value, so a second reply for an id already removed
                            // changes nothing.
                            FollowingListAdapter.this.followingAthletesIds.remove(id);
                        }

                        @Override
                        public void onFailure(String error, int code) {

                            if (activity.get() != null) {

                                activity.get().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {

                                        enableFollow();
                                    }
                                });
                            }
                        }
                    });
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
