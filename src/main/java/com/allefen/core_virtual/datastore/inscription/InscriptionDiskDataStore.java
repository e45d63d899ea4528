/*
 * Caches inscription responses on disk, one file per race id, through the getFile, read and write
 * helpers of DiskGenericDataStore. getBounced stores a response, or deletes the file when it is
 * given null, and get reads the file back and rebuilds a response. Only the data list survives the
 * round trip, kept as JSON text inside a Serializable wrapper, so the saved result code and
 * message are replaced by a fixed success result.
 */
package com.allefen.core_virtual.datastore.inscription;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.DiskGenericDataStore;
import com.allefen.core_virtual.model.CVResult;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class InscriptionDiskDataStore extends DiskGenericDataStore implements InscriptionDataStore {

    private static class Data implements Serializable {
        private String json;

        /**
         * Solamente para el serializador
         */
        public Data(){ }

        /**
         * A response whose data is null is stored as an empty string.
         */
        public Data(CVGetStorageResponse<CVInscription> response) {
            json = "";
            if (response.getData() != null) {
                Gson gson = new Gson();
                json = gson.toJson(response.getData());
            }
        }

        CVGetStorageResponse<CVInscription> convert() {
            CVGetStorageResponse<CVInscription> response = new CVGetStorageResponse<>();
            CVResult result = new CVResult();
            // The result is set to code 1 and message "OK" whatever result the saved response had.
            result.setCode(1);
            result.setMessage("OK");

            response.setCVResult(result);

            // Gson turns an empty string into null, so a response saved with null data comes back
            // with null data.
            ArrayList<CVInscription> inscriptions = new Gson().fromJson(json, new TypeToken<ArrayList<CVInscription>>(){}.getType());
            response.setData(inscriptions);

            return response;
        }
    }

    public InscriptionDiskDataStore(Context context) {
        super(context, "inscriptions_", false);
    }

    @Override
    public void get(String raceId, HashMap<String, String> paneles, final DefaultCallback<CVGetStorageResponse<CVInscription>> callback) {
        File file = getFile(raceId);
        read(file, new DefaultCallback<Data>() {
            @Override
            public void onSuccess(Data entity) {
                // A null entity is reported as a failure with a null message and code 0.
                if (entity != null) callback.onSuccess(entity.convert()); else callback.onFailure(null , 0);
            }

            @Override
            public void onFailure(String error, int errorCode) {
                callback.onFailure(error, errorCode);
            }
        }, Data.class);
    }

    @Override
    public void getBounced(String raceId, HashMap<String, String> panel, CVGetStorageResponse<CVInscription> response) {
        File file = getFile(raceId);
        // Null means the cached entry is dropped; a failed delete, for instance when no file
        // exists yet, is only logged.
        if (response == null) {
            if (!file.delete()) {
                Log.e(InscriptionDiskDataStore.class.toString(), "Could not delete " + raceId + " inscription");
            }
        } else {
            write(file, new Data(response), Data.class);
        }
    }


}
