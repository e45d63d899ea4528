package com.allefen.core_copernico.service.facebook;

/**
 * The FacebookService the factory hands out; it has nothing to do.
 */
public class FacebookServiceImpl implements FacebookService {
}
