package com.allefen.core_sportmaniacs.model;

/**
 * Answer of a lead notification. Callers only wait for it, so no field is read.
 */
public class LeadResponse {
}
