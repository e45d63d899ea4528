// Stand-in for Twitter Kit for Android (com.twitter.sdk.android), which is not served; Twitter is a
// host that is not here. It holds only the members the project calls.
package com.twitter.sdk.android.core;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Receives the result of a Twitter call; as the kit's, it is also a retrofit callback.
 */
public abstract class Callback<T> implements retrofit2.Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            success(new Result<>(response.body()));
        } else {
            // The kit fails with a TwitterApiException carrying the response instead.
            failure(new TwitterException("HTTP " + response.code()));
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        failure(new TwitterException(t.getMessage()));
    }
}
