/*
 * Fetches an athlete's inscription for a race, choosing between a fixed placeholder athlete and
 * the cloud data store. Each outcome is handed to the disk store's getBounced before the caller is
 * told. When every request parameter matches the placeholder values, the cloud is skipped and a
 * one-item response is built locally. getLocalInscription and putLocalInscription work on the disk
 * store directly and wrap a single inscription in a storage response.
 */
package com.allefen.core_virtual.repository.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_virtual.datastore.inscription.InscriptionDataStore;
import com.allefen.core_virtual.model.CVResult;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InscriptionRepository implements IInscriptionRepository {

    private final InscriptionDataStore cloud;
    private final InscriptionDataStore disk;

    public InscriptionRepository(InscriptionDataStore cloud, InscriptionDataStore disk) {
        this.cloud = cloud;
        this.disk = disk;
    }

    @Override
    public void get(final String raceId, HashMap<String, String> data, final DefaultCallback<CVGetStorageResponse<CVInscription>> callback) {
        // Passes when each supplied parameter matches the placeholder case-insensitively, so an
        // empty parameter map also takes this branch.
        if (validatePhantomAthlete(data)) {
            CVGetStorageResponse<CVInscription> response = getPhantomEntity(new CVInscription((getPhantomAthleteHash())));
            disk.getBounced(raceId, data, response);
            callback.onSuccess(response);
        } else {
            cloud.get(raceId, data, new DefaultCallback<CVGetStorageResponse<CVInscription>>() {
                @Override
                public void onSuccess(CVGetStorageResponse<CVInscription> entity) {
                    // An ok result with null or empty data is turned into null, so the disk store
                    // and the caller both get null rather than an empty list; results that are not
                    // ok pass through unchanged.
                    if (entity != null && entity.getCVResult().isOk() && (entity.getData() == null || entity.getData().size() == 0)){
                        entity = null;
                    }
                    disk.getBounced(raceId, data, entity);
                    callback.onSuccess(entity);
                }

                @Override
                public void onFailure(String message, int code) {
                    callback.onFailure(message, code);
                }
            });
        }
    }

    /**
     * Wraps one inscription in a response whose result has code 1 and message OK.
     */
    private CVGetStorageResponse<CVInscription> getPhantomEntity(CVInscription inscription) {
        CVGetStorageResponse<CVInscription> response = new CVGetStorageResponse<>();
        ArrayList<CVInscription> list = new ArrayList<>();
        list.add(inscription);
        response.setData(list);
        CVResult result = new CVResult();
        result.setCode(1);
        result.setMessage("OK");
        response.setCVResult(result);
        return response;
    }

    private Boolean validatePhantomAthlete(HashMap<String, String> params) {
        HashMap<String, String> phantoms = getPhantomAthleteHash();

        // Only keys present in params are checked. Placeholder keys absent from params do not
        // matter, but any params key missing from the placeholder map makes the check fail.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            if (phantoms.get(key) == null || !phantoms.get(key).toLowerCase().equals(value.toLowerCase())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a fresh map on each call, so changes made by a caller never reach later comparisons.
     */
    private HashMap<String, String> getPhantomAthleteHash() {
        HashMap<String, String> hash = new HashMap<>();
        hash.put("name", "user");
        hash.put("surname", "surname");
        hash.put("gender", "male");
        hash.put("document", "12345678Z");
        hash.put("inscription_code", "12345678Z");
        hash.put("club", "independent");
        hash.put("birthdate", "1900-01-01");
        hash.put("email", "a@a.com");
        hash.put("phone", "987654321");
        hash.put("chip", "12345678Z");
        hash.put("dorsal", "12345678Z");
        hash.put("event", "event");
        hash.put("distance", "11223344");
        hash.put("user_id", "12345678Z");
        hash.put("id", "12345678Z");
        return hash;
    }

    @Override
    public void getLocalInscription(String raceId, final DefaultCallback<CVInscription> callback) {
        disk.get(raceId, new HashMap<String, String>(), new DefaultCallback<CVGetStorageResponse<CVInscription>>() {
            @Override
            public void onSuccess(CVGetStorageResponse<CVInscription> entity) {
                // A missing response or missing list goes through this callback's own onFailure,
                // which forwards a null message and code 0 to the caller.
                if (entity == null || entity.getData() == null) {
                    onFailure(null, 0);
                } else {
                    // An empty list yields a successful null; otherwise the first inscription is
                    // returned and any others are ignored.
                    callback.onSuccess(entity.getData().size() == 0 ? null : entity.getData().get(0));
                }
            }

            @Override
            public void onFailure(String message, int code) {
                callback.onFailure(message, code);
            }
        });
    }

    @Override
    public void putLocalInscription(String raceId, CVInscription inscription) {
        // A null inscription passes null to getBounced instead of an empty list; params are always
        // null here.
        if (inscription != null){
            CVGetStorageResponse<CVInscription> item = new CVGetStorageResponse<>();
            ArrayList<CVInscription> list = new ArrayList<>();
            list.add(inscription);
            item.setData(list);
            disk.getBounced(raceId, null, item);
        } else {
            disk.getBounced(raceId, null, null);
        }
    }

}
