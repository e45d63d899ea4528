// Stand-in for Twitter Kit for Android (com.twitter.sdk.android), which is not served; Twitter is a
// host that is not here. It holds only the members the project calls.
package com.twitter.sdk.android.core;

/**
 * The data a Twitter call returned.
 */
public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
