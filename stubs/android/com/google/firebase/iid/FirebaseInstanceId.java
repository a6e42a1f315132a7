// Stands in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid, which needs Google's
// servers): the token is made on the device, a random id kept in the app's SharedPreferences so
// every call returns the same one; the Task is play-services-tasks' own.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFS = "com.google.firebase.iid";
    private static final String KEY_TOKEN = "token";

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static FirebaseInstanceId getInstance() {
        // Makes a new object on each call; Firebase's getInstance returns the same one for an app.
        return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String token;
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String stored = prefs.getString(KEY_TOKEN, null);
            if (stored == null) {
                stored = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_TOKEN, stored).apply();
            }
            token = stored;
        }
        return Tasks.forResult(() -> token);
    }
}
