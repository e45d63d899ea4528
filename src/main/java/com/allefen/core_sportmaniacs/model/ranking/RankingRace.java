package com.allefen.core_sportmaniacs.model.ranking;

import java.io.Serializable;

/**
 * The race a ranking belongs to. No caller reads it yet, so it has no fields.
 */
public class RankingRace implements Serializable {
}
