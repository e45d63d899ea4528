/*
 * Sends lead data and lead-status checks to a remote service whose base address is given to the
 * constructor and kept for building request URLs. Each public method builds one OkHttp request
 * with a JSON body made by the inherited gson. It then hands the request, the caller's callback
 * and the class to decode into to the inherited makeCallReceiveObject.
 */
package com.allefen.core_sportmaniacs.datastore.lead;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.model.LeadData;
import com.allefen.core_sportmaniacs.model.LeadResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CloudLeadDataStore extends GenericApiDaoImplAsync<LeadResponse>
    implements ILeadDataStore {

  /**
   * Joined directly before "leads/", so it has to end with a slash: a base of "host/api/" and race
   * "r1" give "host/api/leads/r1".
   */
  private String copernicoUrl;

  public CloudLeadDataStore(OkHttpClient okHttpClient, Gson gson,
      SharedPreferences sharedPreferences, String copernicoUrl) {
    super(LeadResponse.class, okHttpClient, gson, sharedPreferences, copernicoUrl);
    this.copernicoUrl = copernicoUrl;
  }

  @Override public void notifyLeads(String raceId, LeadData leadData,
      DefaultCallback<LeadResponse> defaultCallback) {
    // Uri.encode also escapes "/", so a race id like "a/b" becomes "a%2Fb" and stays a single path
    // segment.
    Request req = new Request.Builder()
        .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(leadData)))
        .url(copernicoUrl + "leads/" + Uri.encode(raceId))
        .build();
    makeCallReceiveObject(req, defaultCallback, LeadResponse.class);
  }

  /**
   * Same POST as the two-argument overload, with the event id added as one more encoded segment:
   * "leads/{race}/{event}".
   */
  @Override
  public void notifyLeads(String raceId, String eventId, LeadData leadData,
      DefaultCallback<LeadResponse> defaultCallback) {
    Request req = new Request.Builder()
        .post(RequestBody.create(MediaType.parse(jsonType), gson.toJson(leadData)))
        .url(copernicoUrl + "leads/" + Uri.encode(raceId) + "/" + Uri.encode(eventId))
        .build();
    makeCallReceiveObject(req, defaultCallback, LeadResponse.class);
  }

  @Override public void alreadyAskedForLeads(String email, String raceId,
      DefaultCallback<LeadCheckResponse> defaultCallback) {
    // Gson turns this one-entry map into a JSON object holding only the "email" member.
    Map<String, String> json = new HashMap<>();
    json.put("email", email);
    // Uses PUT on the same "leads/{race}" path that notifyLeads POSTs to, so only the HTTP method
    // tells the two calls apart.
    Request req = new Request.Builder()
        .put(RequestBody.create(MediaType.parse(jsonType), gson.toJson(json)))
        .url(copernicoUrl + "leads/" + Uri.encode(raceId))
        .build();
    // Decoded as LeadCheckResponse, not the LeadResponse type the superclass was built with.
    makeCallReceiveObject(req, defaultCallback, LeadCheckResponse.class);
  }
}
