// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics is not on the
// offline class path). app_full only asks for the instance; nothing is logged through it.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
