package com.allefen.core_sportmaniacs.repository.lead;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.model.LeadData;
import com.allefen.core_sportmaniacs.model.LeadResponse;

/**
 * Leads of the app user: send them, and ask whether they were already sent.
 */
public interface LeadRepository {

    void notifyLeads(String appName, LeadData data, DefaultCallback<LeadResponse> callback);

    /**
     * Adds the race the leads were collected in; otherwise as the first overload.
     */
    void notifyLeads(String appName, String raceSlug, LeadData data, DefaultCallback<LeadResponse> callback);

    /**
     * Keyed by email and app name, so one user can get different answers in different apps.
     */
    void alreadyAskedForLeads(String email, String appName, DefaultCallback<LeadCheckResponse> callback);
}
