/*
 * Fetches tweets that match a search term through the Twitter SDK instead of through the REST
 * setup it inherits. A session saved in shared preferences is deserialized and used to get an API
 * client, and the search call is queued asynchronously. Results and errors reach the caller only
 * through the given DefaultCallback, either wrapped as a ResponseTweet or as a message.
 */
package com.allefen.view_live.dao.twitter;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.view_live.models.twitter.ResponseTweet;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Search;

import okhttp3.OkHttpClient;
import retrofit2.Call;

public class TwitterApiDaoImpl extends GenericApiDaoImplAsync<ResponseTweet> implements TwitterApiDao {

	/**
	 * The same preferences object given to the superclass, read on every search to get the stored
	 * session.
	 */
	private SharedPreferences sharedPreferences;

	public TwitterApiDaoImpl(OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences, String baseUrl) {
		super(ResponseTweet.class, okHttpClient, gson, sharedPreferences, baseUrl);
		this.sharedPreferences = sharedPreferences;
	}

	@Override
	public void getTweetsOfSearch(String pSearch, final DefaultCallback<ResponseTweet> pCallback) {
		// The session is read as JSON under the "twitterSession" key on each call, so a session
		// saved later is used without rebuilding this object; the gson field comes from the
		// superclass.
		TwitterSession lSession = gson.fromJson(sharedPreferences.getString("twitterSession", ""), TwitterSession.class);
		TwitterApiClient lTwitterApiClient = TwitterCore.getInstance().getApiClient(lSession);
		// The sixth argument is the Twitter search count, so at most 10 tweets are requested; all
		// other filters are left null.
		Call<Search> lResult = lTwitterApiClient.getSearchService().tweets(pSearch, null, null, null, null, 10, null, null, null, null);
		lResult.enqueue(new Callback<Search>() {
			@Override
			public void success(Result<Search> result) {
				pCallback.onSuccess(new ResponseTweet(result.data.tweets));
			}

			@Override
			public void failure(TwitterException e) {
				// Failures pass on the exception message with a fixed code of 0.
				pCallback.onFailure(e.getMessage(), 0);
			}
		});
	}
}
