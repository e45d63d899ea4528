/*
 * Adds to the generic async repository a search lookup that delivers its ResponseTweet through a
 * DefaultCallback instead of returning it.
 */
package com.allefen.view_live.repository.twitter;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.repository.GenericRepositoryAsync;
import com.allefen.view_live.models.twitter.ResponseTweet;

/**
 * Repository of the tweets found by a search.
 */
public interface TwitterRepository extends GenericRepositoryAsync<ResponseTweet> {

    void getTweetsOfSearch(String search, DefaultCallback<ResponseTweet> callback);
}
