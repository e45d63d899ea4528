package com.allefen.core_copernico.service.facebook;

/**
 * Facebook sharing of the live screens. The screens only hold it; it has no calls yet.
 */
public interface FacebookService {
}
