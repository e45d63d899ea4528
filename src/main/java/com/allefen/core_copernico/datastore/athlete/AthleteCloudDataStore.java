package com.allefen.core_copernico.datastore.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.CopernicoCloudDataStore;
import com.allefen.core_copernico.datastore.StringDataResponse;
import com.allefen.core_copernico.datastore.dao.api.model.AthletePostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.AthletesResponse;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.AthleteIdResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Location;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;

/**
 * Athlete calls of the Copernico API: athletes, the bib search, the user's inscriptions, GPS
 * locations and emergencies.
 */
public class AthleteCloudDataStore extends CopernicoCloudDataStore {

    public AthleteCloudDataStore(OkHttpClient client, Gson gson, String baseUrl) {
        super(client, gson, baseUrl);
    }

    /**
     * GET races/{race}/athletes/{id}
     */
    public void getAthlete(String race, String id, DefaultCallback<Athlete> callback) {
        httpGet(url("races", race, "athletes", id), Athlete.class, callback);
    }

    /**
     * GET athletes/{id}
     */
    public void getAthlete(String id, DefaultCallback<Athlete> callback) {
        httpGet(url("athletes", id), Athlete.class, callback);
    }

    /**
     * GET races/{race}/athletes, or with ?user={userId} the athletes of that user.
     */
    public void getAthletes(String race, String userId, DefaultCallback<AthletesResponse> callback) {
        // A null userId leaves ?user out, giving the plain race list.
        httpGet(query(url("races", race, "athletes"), "user", userId), AthletesResponse.class, callback);
    }

    /**
     * POST races/{race}/athletes/search with the identification fields of the athlete.
     */
    public void searchAthleteId(String race, DataAthlete athlete, DefaultCallback<AthleteIdResponse> callback) {
        // POST, so the identification fields go in the JSON body rather than in the URL.
        httpPost(url("races", race, "athletes", "search"), athlete, AthleteIdResponse.class, callback);
    }

    /**
     * POST races/{race}/inscriptions with the athlete the user signs as.
     */
    public void postInscription(String race, DataAthlete athlete, DefaultCallback<AthletePostResponse> callback) {
        // The answer only tells whether the link was made; see AthletePostResponse.isData.
        httpPost(url("races", race, "inscriptions"), athlete, AthletePostResponse.class, callback);
    }

    /**
     * POST races/{race}/athletes/{athleteId}/locations
     */
    public void postLocation(String race, String athleteId, Location location, DefaultCallback<Boolean> callback) {
        // Only the status counts. Any successful answer reports true, and its body is not read.
        postNoAnswer(url("races", race, "athletes", athleteId, "locations"), location, callback);
    }

    /**
     * POST races/{race}/athletes/{athleteId}/emergency; the answer holds a message.
     */
    public void postEmergency(String race, String athleteId, Location location, DefaultCallback<StringDataResponse> callback) {
        // Unlike postLocation, the answer body is read here, so its message reaches the caller.
        httpPost(url("races", race, "athletes", athleteId, "emergency"), location, StringDataResponse.class, callback);
    }
}
