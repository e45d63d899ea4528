/*
 * Callback through which AppComponent passes new API, socket and privacy URLs.
 */
package com.allefen.view_selector.ioc.scope;

public interface BaseUrlUpgradeable {
    void updateBaseUrl(String copernico_api, String copernico_socket, String sportmaniacs_api, String privacy_url);
}
