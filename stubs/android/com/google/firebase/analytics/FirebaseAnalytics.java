// Stands in for com.google.firebase.analytics.FirebaseAnalytics: analytics is a remote service that
// can't be reached here, so events are dropped and nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
    }

    public static class Param {
        public static final String METHOD = "method";
    }
}
