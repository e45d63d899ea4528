/*
 * Shows the athletes followed by the stored subscription and lets the user open one athlete's
 * details or go to a search screen to follow more. On each resume, if a subscription id is stored,
 * it fetches that subscription for the current race and event, derives the followed ids from the
 * response and builds a new adapter that receives those ids, the injected services and a shared
 * image loader. init must run before any resume that fetches, because it injects the services and
 * gives the list its layout manager.
 */
package com.allefen.view_live.view;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.CustomDialog;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.FollowingListAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ProgressDialogSimple;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

public class ActivityFollowing extends AppCompatActivity {

    ImageView close;
    RecyclerView recyclerFollowing;
    LinearLayout add;
    /**
     * Set by ActivityFollowing_MembersInjector; these fields are not private so that injector can
     * assign them directly. This one comes from the core_sportmaniacs package, a different type
     * from athleteService below, and both go to the adapter.
     */
    @Inject
    protected com.allefen.core_sportmaniacs.service.athlete.AthleteService smAthleteService;
    @Inject
    SubscriptionService subscriptionService;
    @Inject
    AnalyticsService analyticsService;
    @Inject
    CopernicoPrefs_ myPrefs;
    @Inject
    AthleteService athleteService;
    private Picasso picasso;
    /**
     * Null until the first successful fetch, then replaced by each later one before setAdapter
     * passes it on.
     */
    private ArrayList<String> followingAthletesIds;

    void init() {
        // Injection comes first because the services and prefs used later are null until it runs.
        ViewLiveApp.getInstance().getAppComponent().inject(this);

        recyclerFollowing.setLayoutManager(new LinearLayoutManager(this));
        // One image loader backed by OkHttp, reused by every adapter setAdapter creates.
        picasso = new Picasso.Builder(this).downloader(new OkHttp3Downloader(new OkHttpClient())).build();

    }

    private void getSubscriptions() {

        // Each call keeps its own loader so both callbacks dismiss the dialog that call showed.
        final Dialog loader = CustomDialog.showDialogTransparent(new ProgressDialogSimple(this), this);

        // Race and event come from global state and the subscription id from preferences, so a
        // change to any of them shows up on the next resume.
        subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event,
                myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
                    @Override
                    public void onSuccess(final SubscriptionResponse subscriptionResponse) {
                        // Skips all view work, including the dismiss, when the activity was
                        // destroyed while the request was in flight.
                        if (!isDestroyed()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Must run before setAdapter, which hands this list to the
                                    // adapter's constructor.
                                    followingAthletesIds = subscriptionService.createArrayOfFollowingIds(subscriptionResponse.getData());
                                    setAdapter(subscriptionResponse.getData());
                                    loader.dismiss();
                                }
                            });
                        }

                    }

                    @Override
                    public void onFailure(String error, int code) {
                        // Only hides the loader; the error text and code are ignored, and the list
                        // keeps its previous adapter or stays empty.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loader.dismiss();
                            }
                        });

                    }
                });
    }

    /**
     * Builds a new adapter on every call, replacing any earlier one along with its click listener.
     */
    private void setAdapter(ArrayList<DataAthlete> subscriptions) {
        FollowingListAdapter followingListAdapter = new FollowingListAdapter(subscriptions, this, followingAthletesIds,
                myPrefs, subscriptionService, athleteService, picasso, smAthleteService, analyticsService);
        recyclerFollowing.setAdapter(followingListAdapter);

        followingListAdapter.setOnAdapterListener(new FollowingListAdapter.OnAdapterListener() {
            @Override
            public void onItemClicked(DataAthlete subscriptionAthlete) {
                analyticsService.eventSeguidosInfoAthlete();
                Intent intent = new Intent(ActivityFollowing.this, ActivityAthleteDetail_.class);
                // The athlete id is sent as text, so id 42 arrives as "42" under "userId".
                intent.putExtra("userId", String.valueOf(subscriptionAthlete.getId()));
                startActivity(intent);
            }

        });
    }

    /**
     * Opens the search screen with "finishActivity" set to true; returning here triggers onResume
     * and a fresh fetch.
     */
    void addClicked() {
        Intent intent = new Intent(this, ActivitySearchAndFollowAthletes_.class);
        intent.putExtra("finishActivity", true);
        startActivity(intent);
    }

    void closeClicked() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no stored subscription id there is nothing to fetch, and the list keeps whatever it
        // last showed.
        if (!myPrefs.subscriptionId().get().isEmpty()) {
            getSubscriptions();
        }

        // Logged on every resume, whether or not a fetch was started.
        analyticsService.screenLiveFollows(this);
    }
}
