// Stand-in for org.matomo.sdk.Matomo (Matomo Android SDK, not served): the per-application
// holder that trackers are built with. Only the members app_full's AnalyticsService calls.
package org.matomo.sdk;

import android.content.Context;

public class Matomo {

    private static Matomo instance;

    private final Context context;

    private Matomo(Context context) {
        this.context = context;
    }

    /**
     * A different application context replaces the instance here, while the SDK keeps the first
     * one it made.
     */
    public static synchronized Matomo getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new Matomo(context.getApplicationContext());
        }
        return instance;
    }

    Context getContext() {
        return context;
    }
}
