// Stands in for com.google.firebase.analytics.FirebaseAnalytics: analytics is a remote service, so
// events are kept in memory for the application's life and nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final Context applicationContext;
    private final List<Pair<String, Bundle>> events = new ArrayList<>();

    private FirebaseAnalytics(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.applicationContext != app) {
            instance = new FirebaseAnalytics(app);
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            events.add(new Pair<>(name, params == null ? null : new Bundle(params)));
        }
    }

    /** The events logged so far, oldest first (name and a copy of its parameters). */
    public List<Pair<String, Bundle>> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static class Param {
        public static final String METHOD = "method";
    }
}
