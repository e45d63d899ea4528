package com.allefen.core_sportmaniacs.datastore.dao.api.model;

/**
 * Body of the token validation request. No caller builds one yet, so it has no fields.
 */
public class TokenCredentials {
}
