package com.allefen.core_sportmaniacs.datastore.lead;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.model.LeadData;
import com.allefen.core_sportmaniacs.model.LeadResponse;

/**
 * The leads endpoints: send a user's lead data for an app (and race), and ask whether it was sent.
 */
public interface ILeadDataStore {

    void notifyLeads(String raceId, LeadData leadData, DefaultCallback<LeadResponse> defaultCallback);

    /**
     * Same as the two-argument form, but also ties the lead data to one event of the race.
     */
    void notifyLeads(String raceId, String eventId, LeadData leadData, DefaultCallback<LeadResponse> defaultCallback);

    /**
     * Asks per email and race, so a user already asked for one race can be asked again for
     * another.
     */
    void alreadyAskedForLeads(String email, String raceId, DefaultCallback<LeadCheckResponse> defaultCallback);
}
