package com.melnelix.arbor_android.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melnelix.arbor_android.model.User;

import okhttp3.MultipartBody;

/**
 * SharedPreferences store for the saved login, a connection scanned while logged out (as JSON,
 * without its upload part) and the one-time flags.
 */
public class PreferenceHelper {

    private static final String EMAIL = "email";
    private static final String PASSWORD = "password";
    private static final String TEMP_CONNECTION = "temp_connection";
    private static final String QR_CONNECTION_ID = "qr_connection_id";
    private static final String APP_FIRST_USE = "app_first_use";
    private static final String NOTIFICATION_PERMISSION = "notification_permission";

    private final SharedPreferences preferences;
    private final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return clazz == MultipartBody.Part.class;
        }
    }).create();

    public PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences("arbor_preferences", Context.MODE_PRIVATE);
    }

    public String getEmail() {
        return preferences.getString(EMAIL, null);
    }

    public void setEmail(String email) {
        preferences.edit().putString(EMAIL, email).apply();
    }

    public String getPassword() {
        return preferences.getString(PASSWORD, null);
    }

    public void setPassword(String password) {
        preferences.edit().putString(PASSWORD, password).apply();
    }

    public User getTempConnection() {
        String json = preferences.getString(TEMP_CONNECTION, null);
        return json == null ? null : gson.fromJson(json, User.class);
    }

    public void setTempConnection(User tempConnection) {
        preferences.edit().putString(TEMP_CONNECTION, tempConnection == null ? null : gson.toJson(tempConnection)).apply();
    }

    public String getQrConnectionId() {
        return preferences.getString(QR_CONNECTION_ID, null);
    }

    public void setQrConnectionId(String qrConnectionId) {
        preferences.edit().putString(QR_CONNECTION_ID, qrConnectionId).apply();
    }

    public boolean getISAppFirstUse() {
        return preferences.getBoolean(APP_FIRST_USE, true);
    }

    public void setIsAppFirstUse(boolean isAppFirstUse) {
        preferences.edit().putBoolean(APP_FIRST_USE, isAppFirstUse).apply();
    }

    public boolean getNotificationPermission() {
        return preferences.getBoolean(NOTIFICATION_PERMISSION, false);
    }

    public void setNotificationPermission(boolean notificationPermission) {
        preferences.edit().putBoolean(NOTIFICATION_PERMISSION, notificationPermission).apply();
    }

    /**
     * Forgets the session: login, pending connection and QR id. The once-per-install flags stay.
     */
    public void clearData() {
        preferences.edit()
                .remove(EMAIL)
                .remove(PASSWORD)
                .remove(TEMP_CONNECTION)
                .remove(QR_CONNECTION_ID)
                .apply();
    }
}
