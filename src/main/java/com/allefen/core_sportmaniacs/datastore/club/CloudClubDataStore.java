/*
 * Fetches the club list with a single GET to the base URL's /api/clubs endpoint. The inherited
 * makeCallReceiveObject parses the body as a ClubResponse and passes it, or the failure, to the
 * caller's callback.
 */
package com.allefen.core_sportmaniacs.datastore.club;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_sportmaniacs.model.club.ClubResponse;
import com.allefen.core_sportmaniacs.util.Constants;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CloudClubDataStore extends GenericApiDaoImplAsync<ClubResponse> implements IClubDataStore {

    public CloudClubDataStore(OkHttpClient httpClient, Gson gson, SharedPreferences preferences) {
        super(ClubResponse.class, httpClient, gson, preferences, Constants.BASEURL.BASE_SPORTMANIACS + "/api/");
    }

    @Override
    public void getClubs(DefaultCallback<ClubResponse> callback) {
        // Builds the full URL here instead of relying on the /api/ base handed to the superclass.
        makeCallReceiveObject(new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/clubs")
                .build(), callback, ClubResponse.class);
    }
}
