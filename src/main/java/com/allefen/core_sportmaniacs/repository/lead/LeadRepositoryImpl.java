/*
 * Forwards lead notifications, and the check for an earlier lead request, unchanged to the one
 * data store given at construction; answers come back only through the callbacks.
 */
package com.allefen.core_sportmaniacs.repository.lead;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.datastore.lead.ILeadDataStore;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.model.LeadData;
import com.allefen.core_sportmaniacs.model.LeadResponse;

public class LeadRepositoryImpl implements LeadRepository {

    private ILeadDataStore dsCloud;

    public LeadRepositoryImpl(ILeadDataStore dsCloud){
        this.dsCloud = dsCloud;
    }

    @Override
    public void notifyLeads(String email, LeadData data, DefaultCallback<LeadResponse> callback) {
        dsCloud.notifyLeads(email, data, callback);
    }

    /**
     * Same as the other notifyLeads, but the race id is also sent to the data store.
     */
    @Override
    public void notifyLeads(String email, String idRace, LeadData data, DefaultCallback<LeadResponse> callback) {
        dsCloud.notifyLeads(email, idRace, data, callback);
    }

    @Override
    public void alreadyAskedForLeads(String email, String race, DefaultCallback<LeadCheckResponse> callback) {
        dsCloud.alreadyAskedForLeads(email, race, callback);
    }
}
