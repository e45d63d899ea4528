package com.allefen.core_sportmaniacs.datastore.dao.api.model;

/**
 * Body of a race photo upload. No caller builds one yet, so it has no fields.
 */
public class RacePhotoCredentials {
}
