package com.allefen.view_commons.ioc.components;

import com.allefen.core_sportmaniacs.service.lead.LeadService;

/**
 * Receives the lead service (requests to the copernico URL) from AppComponent.inject.
 */
public interface InjectableLeadService {

    void setLeadService(LeadService leadService);
}
