/*
 * Fetches athlete data over HTTP with OkHttp GET requests built on the base URL from Constants.
 * Each request, its callback and the response class are handed to the inherited
 * makeCallReceiveObject. Query values are escaped with Uri.encode. Followed-list reads and follow
 * or unfollow calls fail at once with a null message and code 0, and every Bounced method does
 * nothing because this store keeps no copies.
 */
package com.allefen.core_sportmaniacs.datastore.athlete;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.util.Constants;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CloudAthleteDataStore extends GenericApiDaoImplAsync<AthleteResponse> implements IAthleteDataStore {

    public CloudAthleteDataStore(OkHttpClient client, Gson gson, SharedPreferences prefs) {
        // The base class is typed to AthleteResponse and given the API root, but each request
        // below still builds its full URL itself.
        super(AthleteResponse.class, client, gson, prefs, Constants.BASEURL.BASE_SPORTMANIACS + "/api/");
    }

    @Override
    public void getAthlete(String athleteDorsal, String eventSlug, String lang, DefaultCallback<AthleteResponse> defaultCallback) {
        Request.Builder builder = new Request.Builder();
        builder.get();
        // The second parameter is named eventSlug here, while the cache store names the same slot
        // raceId. It goes out as the event query value, next to the dorsal and the language.
        builder.url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/athletes?event=" + Uri.encode(eventSlug) + "&dorsal=" + Uri.encode(athleteDorsal) + "&lang=" + Uri.encode(lang));
        makeCallReceiveObject(builder.build(), defaultCallback, AthleteResponse.class);
    }

    /**
     * Empty, because the cloud store keeps nothing and so ignores the write-back.
     */
    @Override
    public void getAthleteBounced(String athleteDorsal, String eventSlug, AthleteResponse athleteResponse) {

    }

    @Override
    public void getLastModification(String athleteDorsal, String eventSlug, String lang, DefaultCallback<RankingModificationResponse> defaultCallback) {
        Request.Builder builder = new Request.Builder();
        builder.get();
        // The query holds the event slug and the language.
        builder.url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/services/rankings/lastModification?event="
                + Uri.encode(eventSlug)
                + "&lang="
                + Uri.encode(lang));
        makeCallReceiveObject(builder.build(), defaultCallback, RankingModificationResponse.class);
    }

    @Override
    public void getAthletes(String raceSlug, DefaultCallback<AthleteShortResponse> athleteShortResponseDefaultCallback) {
        Request.Builder builder = new Request.Builder();
        builder.get();
        // Lists the athletes of a race by its slug.
        builder.url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/services/rankings/athletes?slug=" + Uri.encode(raceSlug));
        makeCallReceiveObject(builder.build(), athleteShortResponseDefaultCallback, AthleteShortResponse.class);
    }

    @Override
    public void getAthletesFollowed(String eventSlug, DefaultCallback<AthleteFollowedResponse> athleteFollowedResponseDefaultCallback) {
        // Always fails, because this store never provides a followed list.
        athleteFollowedResponseDefaultCallback.onFailure(null, 0);
    }

    @Override
    public void getAthletesBounced(String eventSlug, AthleteShortResponse athleteShortResponse) {

    }

    @Override
    public void getAthletesFollowedBounced(String eventSlug, AthleteFollowedResponse athleteFollowedResponse) {

    }

    @Override
    public void setAthleteFollowed(String eventSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> booleanDefaultCallback) {
        // Follow is not sent over the network, and the call fails at once. Unfollow below behaves
        // the same way.
        booleanDefaultCallback.onFailure(null, 0);
    }

    @Override
    public void setAthleteFollowedBounced(String eventSlug, AthleteFollowed athleteFollowed, Boolean status) {

    }

    @Override
    public void setAthleteUnfollowed(String eventSlug, AthleteFollowed athleteFollowed, DefaultCallback<Boolean> booleanDefaultCallback) {
        booleanDefaultCallback.onFailure(null, 0);
    }

    @Override
    public void setAthleteUnfollowedBounced(String eventSlug, AthleteFollowed athleteFollowed, Boolean status) {

    }
}
