package com.allefen.core_sportmaniacs.model;

import java.util.HashMap;

/**
 * Body of a lead notification: user data and lead values by name.
 */
public class LeadData extends HashMap<String, String> {
}
