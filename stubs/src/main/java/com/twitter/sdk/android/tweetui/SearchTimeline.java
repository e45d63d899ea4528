// Stand-in for Twitter Kit for Android (com.twitter.sdk.android), which is not served; Twitter is a
// host that is not here. It holds only the members the project calls.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.models.Tweet;

/**
 * The tweets matching a query.
 */
public class SearchTimeline implements Timeline<Tweet> {

    public enum ResultType {
        RECENT, POPULAR, MIXED
    }

    final String query;
    final ResultType resultType;

    SearchTimeline(String query, ResultType resultType) {
        this.query = query;
        this.resultType = resultType;
    }

    public static class Builder {
        private String query;
        private ResultType resultType = ResultType.MIXED;

        public Builder query(String query) {
            this.query = query;
            return this;
        }

        public Builder resultType(ResultType resultType) {
            this.resultType = resultType;
            return this;
        }

        public SearchTimeline build() {
            return new SearchTimeline(query, resultType);
        }
    }
}
