/*
 * Three methods pass straight through to the repository. validateInscription builds a lookup from
 * those fields of the race's form that the kept registration has a value for. It queries the
 * repository with them and writes the first match's fields over the kept registration. It stores
 * the result on the device and returns it, or null when nothing matches.
 */
package com.allefen.core_virtual.service.inscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVForm;
import com.allefen.core_proxy.model.race.CVFormItem;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.core_virtual.repository.inscription.IInscriptionRepository;

import java.util.HashMap;
import java.util.Map;

/**
 * CVInscriptionService over the inscription repository (cloud "race-registrations", then disk).
 */
public class CVInscriptionServiceImpl implements CVInscriptionService {

    private final IInscriptionRepository repository;

    public CVInscriptionServiceImpl(IInscriptionRepository repository) {
        this.repository = repository;
    }

    @Override
    public void getLocalInscription(String raceId, DefaultCallback<CVInscription> callback) {
        repository.getLocalInscription(raceId, callback);
    }

    @Override
    public void get(String raceId, HashMap<String, String> data, DefaultCallback<CVGetStorageResponse<CVInscription>> callback) {
        repository.get(raceId, data, callback);
    }

    @Override
    public void validateInscription(final String raceId, final CVInscription inscription, CVForm form, final DefaultCallback<CVInscription> callback) {
        // For a form with fields name and dni, and a registration holding only name, the lookup is
        // {name: value}.
        HashMap<String, String> data = new HashMap<>();
        if (inscription != null && form != null) {
            for (CVFormItem item : form) {
                // Form items without a name are skipped, and so are fields whose value is null.
                String value = item.getName() != null ? inscription.get(item.getName()) : null;
                if (value != null) data.put(item.getName(), value);
            }
        }
        // Nothing of the form to look up with: the registration stands as it is.
        if (data.isEmpty()) {
            callback.onSuccess(inscription);
            return;
        }
        repository.get(raceId, data, new DefaultCallback<CVGetStorageResponse<CVInscription>>() {
            @Override
            public void onSuccess(CVGetStorageResponse<CVInscription> response) {
                // A null answer, an answer that is not ok, or an empty data list all mean the
                // registration no longer matches, and the callback gets null.
                if (response == null || !response.isOk(true) || response.getData().isEmpty()) {
                    callback.onSuccess(null);
                    return;
                }
                // The server's fields update the kept ones. Items may come as plain JSON maps.
                CVInscription validated = new CVInscription(inscription);
                Object item = response.getData().get(0);
                // An item that is not a Map leaves the fields as they were; the registration is
                // still stored and returned.
                if (item instanceof Map) {
                    for (Map.Entry<?, ?> field : ((Map<?, ?>) item).entrySet()) {
                        if (field.getKey() != null && field.getValue() != null) {
                            // String.valueOf gives the Java text of any value that is not a
                            // string, so a Double 42.0 is stored as "42.0".
                            validated.put(String.valueOf(field.getKey()), String.valueOf(field.getValue()));
                        }
                    }
                }
                // Stored before the callback runs, so a getLocalInscription made from the callback
                // already sees the refreshed registration.
                repository.putLocalInscription(raceId, validated);
                callback.onSuccess(validated);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                // Errors are passed on unchanged, and nothing is stored.
                callback.onFailure(errorMessage, errorCode);
            }
        });
    }

    @Override
    public void invalidateInscription(String raceId) {
        repository.putLocalInscription(raceId, null);
    }
}
