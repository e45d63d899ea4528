/*
 * Fetches race data over HTTP with OkHttp, building a GET URL for each lookup and handing the
 * request, the callback and the expected response class to the inherited makeCallReceiveObject. It
 * implements the same data-store interface as the cache store, but its Bounced store methods and
 * invalidate do nothing, because it holds no local data beyond the base URL.
 */
package com.allefen.core_proxy.datastore.race;

import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVRaceResponse;
import com.allefen.core_proxy.model.race.CVRacesResponse;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RaceCloudDataStore extends GenericApiDaoImplAsync implements IRaceDataStore {

    /**
     * Paths are appended straight after this value, so it must end with "/" for the URLs below to
     * be well formed.
     */
    private final String baseUrl;

    public RaceCloudDataStore(OkHttpClient client, Gson gson, String baseUrl) {
        super(Object.class, client, gson, null, baseUrl);
        this.baseUrl = baseUrl;
    }

    @Override
    public void getRacesListByGroupBounced(String typeId, String language, CVRacesResponse response) {}

    @Override
    public void getRacesListByGroup(String typeId, String language, DefaultCallback<CVRacesResponse> callback) {
        // Each parameter goes through Uri.encode, so a typeId "a b" becomes "a%20b" and cannot
        // break the path or the query string.
        String url = baseUrl + "apps/" + Uri.encode(typeId) + "?lang=" + Uri.encode(language);
        Request req = new Request.Builder().get().url(url).build();
        makeCallReceiveObject(req, callback, CVRacesResponse.class);
    }

    @Override
    public void getRaceBounced(String id_race, String language, CVRaceResponse data) {}

    @Override
    public void getRace(String id_race, String language, DefaultCallback<CVRaceResponse> callback) {
        // Single-race lookups also send depth=2, which the other two requests do not.
        String url = baseUrl + "race/" + Uri.encode(id_race) + "?depth=2&lang=" + Uri.encode(language);
        Request req = new Request.Builder().get().url(url).build();
        makeCallReceiveObject(req, callback, CVRaceResponse.class);
    }

    @Override
    public void getRaceBounced(String typeId, String id_race, String lang, CVAppRaceResponse data) {

    }

    @Override
    public void getRace(String typeId, String id_race, String lang, DefaultCallback<CVAppRaceResponse> callback) {
        String url = baseUrl + "apps/" + Uri.encode(typeId) + "/" + Uri.encode(id_race) + "?lang=" + Uri.encode(lang);
        Request req = new Request.Builder().get().url(url).build();
        makeCallReceiveObject(req, callback, CVAppRaceResponse.class);
    }

    @Override
    public void invalidate() {}
}
