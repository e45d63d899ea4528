/*
 * Serves tweet searches by handing the query and the caller's callback straight to the DAO.
 * Results reach the caller only through that callback.
 */
package com.allefen.view_live.repository.twitter;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.repository.GenericRepositoryImplAsync;
import com.allefen.view_live.dao.twitter.TwitterApiDao;
import com.allefen.view_live.models.twitter.ResponseTweet;

public class TwitterRepositoryImpl extends GenericRepositoryImplAsync<ResponseTweet> implements TwitterRepository {

    private TwitterApiDao dao;

    public TwitterRepositoryImpl(TwitterApiDao dao) {
        // The same DAO goes to the generic async base and into a typed field, so the search call
        // can use the Twitter-specific method.
        super(dao);
        this.dao = dao;
    }

    @Override
    public void getTweetsOfSearch(String search, DefaultCallback<ResponseTweet> callback) {
        dao.getTweetsOfSearch(search, callback);
    }
}
