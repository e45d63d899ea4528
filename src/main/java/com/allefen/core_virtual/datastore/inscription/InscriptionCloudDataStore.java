/*
 * Reads inscriptions for a user from the "race-registrations" storage. It turns the panel map into
 * an encoded query string and the username into an encoded path segment, then calls the base
 * class's GET.
 */
package com.allefen.core_virtual.datastore.inscription;

import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_virtual.datastore.CloudStorageDataStore;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;

import java.util.HashMap;

import okhttp3.OkHttpClient;

public class InscriptionCloudDataStore extends CloudStorageDataStore implements InscriptionDataStore {

    public InscriptionCloudDataStore(String baseUrl, OkHttpClient client, Gson gson) {
        super(baseUrl, "race-registrations", client, gson);
    }


    @Override
    public void get(String username, HashMap<String, String> panel, DefaultCallback<CVGetStorageResponse<CVInscription>> callback) {

        StringBuilder builder = new StringBuilder();
        // Pairs are joined with & in the map's iteration order, and only the values are encoded,
        // so the keys must already be URL-safe; e.g. {a: "x y"} gives "a=x%20y", and an empty map
        // gives an empty query.
        for (String panelKey : panel.keySet()) {
            if (builder.length() > 0) builder.append("&");
            builder.append(panelKey)
                    .append("=")
                    .append(Uri.encode(panel.get(panelKey)));
        }

        // With username "j d" and query "a=1", the extra path is "/j%20d" and the URL ends in
        // "race-registrations/j%20d/?a=1".
        super.get("/" + Uri.encode(username), builder.toString(), CVInscription.class, callback);
    }

    @Override
    public void getBounced(String username, HashMap<String, String> panel, CVGetStorageResponse<CVInscription> response) {

    }


}
