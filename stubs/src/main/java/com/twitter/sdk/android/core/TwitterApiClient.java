// Stand-in for Twitter Kit for Android (com.twitter.sdk.android), which is not served; Twitter is a
// host that is not here. It holds only the members the project calls.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.Search;

import java.io.IOException;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The Twitter REST API for one session. Twitter cannot be reached here, so every call fails with
 * that reason, through the callback as a real network failure would.
 */
public class TwitterApiClient {
    private final TwitterSession session;

    TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    public SearchService getSearchService() {
        return new SearchService();
    }

    public class SearchService {
        public Call<Search> tweets(String query, Object geocode, String lang, String locale, String resultType,
                                   Integer count, String until, Long sinceId, Long maxId, Boolean includeEntities) {
            return new UnreachableCall<>(session == null ? "No Twitter session" : "Twitter is not reachable");
        }
    }

    private static class UnreachableCall<T> implements Call<T> {
        private final String reason;
        private boolean executed;
        private boolean canceled;

        UnreachableCall(String reason) {
            this.reason = reason;
        }

        @Override
        public Response<T> execute() throws IOException {
            // A second execute or enqueue is allowed here, while Retrofit throws
            // IllegalStateException.
            executed = true;
            throw new IOException(reason);
        }

        @Override
        public void enqueue(retrofit2.Callback<T> callback) {
            executed = true;
            // The callback runs on a new thread here, while Retrofit on Android calls back on the
            // main thread.
            new Thread(() -> callback.onFailure(this, new IOException(reason))).start();
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<T> clone() {
            return new UnreachableCall<>(reason);
        }

        @Override
        public Request request() {
            return new Request.Builder().url("https://api.twitter.com/1.1/search/tweets.json").build();
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
