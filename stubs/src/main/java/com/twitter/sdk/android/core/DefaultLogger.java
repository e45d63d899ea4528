// Stand-in for Twitter Kit for Android (com.twitter.sdk.android), which is not served; Twitter is a
// host that is not here. It holds only the members the project calls.
package com.twitter.sdk.android.core;

/**
 * Logs the kit's messages at or above the given android.util.Log level.
 */
public class DefaultLogger {
    final int level;

    public DefaultLogger(int level) {
        this.level = level;
    }
}
