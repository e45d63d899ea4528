/*
 * Declares an asynchronous lookup of tweets for a search term, with the parsed ResponseTweet
 * delivered through the callback.
 */
package com.allefen.view_live.dao.twitter;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.GenericApiDaoAsync;
import com.allefen.view_live.models.twitter.ResponseTweet;

/**
 * Reads tweets from the Twitter search API.
 */
public interface TwitterApiDao extends GenericApiDaoAsync<ResponseTweet> {

    void getTweetsOfSearch(String search, DefaultCallback<ResponseTweet> callback);
}
