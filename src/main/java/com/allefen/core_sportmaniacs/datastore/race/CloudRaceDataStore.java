/*
 * Loads race data over HTTP with GET requests built from the BASEURL constant plus "/api/". Each
 * getter writes its full URL, escaping ids and language with Uri.encode. It passes the class to
 * decode into to the inherited makeCallReceiveObject, so the superclass's RaceGroupResponse type
 * argument does not limit what the other getters return. postRacesListByGroup, the Bounced methods
 * and invalidateAnyCache are empty; this store keeps no copy.
 */
package com.allefen.core_sportmaniacs.datastore.race;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_sportmaniacs.model.race.RaceGroupResponse;
import com.allefen.core_sportmaniacs.model.race.RacePrefetchResponse;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.util.Constants;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CloudRaceDataStore extends GenericApiDaoImplAsync<RaceGroupResponse>
    implements IRaceDataStore {

  public CloudRaceDataStore(OkHttpClient okHttpClient, Gson gson,
      SharedPreferences sharedPreferences) {
    super(RaceGroupResponse.class, okHttpClient, gson, sharedPreferences,
        Constants.BASEURL.BASE_SPORTMANIACS + "/api/");
  }

  @Override
  public void postRacesListByGroup(String group, RaceGroupResponse payload) {
    // nothing to do here
  }

  @Override
  public void getRacesListByGroup(String id, String lang, DefaultCallback<RaceGroupResponse> defaultCallback) {
    // Example: group "main" with lang "es" requests ".../api/apps/main?lang=es".
    Request req = new Request.Builder().get()
        .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/apps/" + Uri.encode(id) + "?lang=" + Uri.encode(lang))
        .build();
    makeCallReceiveObject(req, defaultCallback, RaceGroupResponse.class);
  }

  @Override
  public void getRace(String id, String lang, DefaultCallback<RaceResponse> defaultCallback) {
    // The depth parameter is fixed at 2 for every race request and comes before the language.
    Request req = new Request.Builder().get()
        .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/races/" + Uri.encode(id) + "?depth=2" + "&lang=" + Uri.encode(lang))
        .build();
    makeCallReceiveObject(req, defaultCallback, RaceResponse.class);
  }

  @Override
  public void getRaceBounced(String id, RaceResponse payload) {
    // nothing to do here
  }

  @Override
  public void getRacesList(DefaultCallback<RacePrefetchResponse> defaultCallback) {
    // Takes no arguments: the prefetch list is requested without any id or language.
    Request req = new Request.Builder().get()
        .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/races?prefetch=true")
        .build();
    makeCallReceiveObject(req, defaultCallback, RacePrefetchResponse.class);
  }

  @Override
  public void getRacesListBounced(RacePrefetchResponse payload) {
    // nothing to do here
  }

  @Override
  public void getEventInfo(String eventId, String lang, DefaultCallback<RaceInfo> defaultCallback) {
    // The event id is a path segment followed by "/info", and the language is the only query
    // parameter.
    Request req = new Request.Builder().get()
        .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/events/" + Uri.encode(eventId) + "/info?lang=" + Uri.encode(lang))
        .build();
    makeCallReceiveObject(req, defaultCallback, RaceInfo.class);
  }

  @Override
  public void getEventInfoBounced(String eventId, RaceInfo payload) {
    // nothing to do here
  }

  @Override
  public void invalidateAnyCache() {
    // nothing to do here
  }
}
