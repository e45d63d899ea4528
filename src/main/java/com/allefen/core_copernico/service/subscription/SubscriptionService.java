package com.allefen.core_copernico.service.subscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Leader;

import java.util.ArrayList;

/**
 * The athletes the device follows in a race through its push subscription (id in
 * CopernicoPrefs_.subscriptionId), and conversions between followed athletes and leader entries.
 */
public interface SubscriptionService {

    /**
     * The followed athletes; an empty list when the device has no subscription yet. Kept in
     * memory until invalidateCache or a follow change.
     */
    void getSubscription(String race, String event, String subscriptionId, DefaultCallback<SubscriptionResponse> callback);

    /**
     * Follows the athlete; without a subscription id the device is first registered for pushes
     * (RaceService.postPush) to get one. The answer holds the followed athletes.
     */
    void putAthleteToSubscription(String race, String subscriptionId, String athleteId, String token,
                                  String packageName, String language, DefaultCallback<SubscriptionResponse> callback);

    /**
     * Unfollows the athlete; it takes the same registration details as putAthleteToSubscription.
     */
    void deleteAthleteFromSubscription(String race, String subscriptionId, String athleteId, String token,
                                       String packageName, String language, DefaultCallback<SubscriptionResponse> callback);

    /**
     * The ids of the athletes, in order; null gives an empty list.
     */
    ArrayList<String> createArrayOfFollowingIds(ArrayList<DataAthlete> athletes);

    /**
     * Drops the kept followed-athlete answers, so the next getSubscription reads them fresh.
     */
    void invalidateCache();

    /**
     * A leader entry of the athlete with its overall place.
     */
    Leader convertFollowingAthleteToLeader(DataAthlete athlete);

    /**
     * A leader entry of the athlete with its place at the interval (category is the group the
     * entry is shown in).
     */
    Leader convertFollowingAthleteToSplitLeader(DataAthlete athlete, String category, String interval);

    /**
     * A followed athlete made from a leader entry, placed as that entry.
     */
    DataAthlete convertLeaderToFollowingAthlete(Leader leader);
}
