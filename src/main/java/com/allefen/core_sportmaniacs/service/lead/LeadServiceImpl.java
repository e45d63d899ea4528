/*
 * Forwards lead operations to a LeadRepository without changing arguments or results. It notifies
 * leads for an app name, optionally scoped to a race slug, and checks whether an email was already
 * asked for an app.
 */
package com.allefen.core_sportmaniacs.service.lead;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.model.LeadData;
import com.allefen.core_sportmaniacs.model.LeadResponse;
import com.allefen.core_sportmaniacs.repository.lead.LeadRepository;

public class LeadServiceImpl implements LeadService {

    private LeadRepository repository;

    public LeadServiceImpl(LeadRepository repository) {
        this.repository = repository;
    }

    @Override
    public void notifyLeads(String appName, LeadData leadData, DefaultCallback<LeadResponse> callback) {
        repository.notifyLeads(appName, leadData, callback);
    }

    @Override
    public void notifyLeads(String appName, String raceSlug, LeadData leadData, DefaultCallback<LeadResponse> callback) {
        // The raceSlug overload reaches the repository's matching four-argument method; neither
        // overload falls back to the other.
        repository.notifyLeads(appName, raceSlug, leadData, callback);
    }

    @Override
    public void alreadyAskedForLeads(String email, String appName, DefaultCallback<LeadCheckResponse> callback) {
        repository.alreadyAskedForLeads(email, appName, callback);
    }

}
