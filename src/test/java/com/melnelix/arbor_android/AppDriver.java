package com.melnelix.arbor_android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melnelix.arbor_android.Util.AppDataHolder;
import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.activity.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Runs the app as its host does: the backend replacement on 127.0.0.1, MainActivity launched, the main looper driven. */
public final class AppDriver {
    private static BackendServer server;

    private AppDriver() {}

    /** One backend for the whole run; the app's base-URL setting points at it. */
    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            // Set before any activity exists, so the app's base-URL setting sees it; launch()
            // calls server() first for this reason.
            System.setProperty("arbor.baseUrl", server.baseUrl());
        }
        return server;
    }

    private static int accounts;

    /** Registers a new account on the backend (as a finished card) and returns its email. */
    public static synchronized String account(String password) {
        // The counter separates accounts made in one run, and the nanoTime part keeps addresses
        // distinct between runs, e.g. "user3.<nanos>@example.com".
        String email = "user" + (++accounts) + "." + System.nanoTime() + "@example.com";
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("name", "Jane Doe").addFormDataPart("email", email)
                .addFormDataPart("password", password).addFormDataPart("role", "Engineer")
                .addFormDataPart("phone_number", "+15551234567").addFormDataPart("company_name", "Acme")
                .addFormDataPart("company_website", "www.acme.example").addFormDataPart("template_id", "1")
                .addFormDataPart("background_color", "#ffffff").addFormDataPart("text_color", "#000000")
                .addFormDataPart("save_as_draft", "false");
        // A rejected registration fails here, because call() throws on any non-2xx answer.
        call(null, "POST", "auth", form.build());
        return email;
    }

    /** Signs in over HTTP: the answer, with the token the server hands out under "token". */
    public static JsonObject signIn(String email, String password) {
        // The JSON is built by concatenation with no escaping, so email and password must not
        // contain quotes or backslashes.
        return call(null, "POST", "auth/sign_in", json("{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}"));
    }

    public static RequestBody json(String json) {
        return RequestBody.create(json, MediaType.get("application/json"));
    }

    /** A backend call with the token (none when null) that must succeed: its JSON answer, with any token it hands out under "token". */
    public static JsonObject call(String token, String method, String path, RequestBody body) {
        // Paths are given without a leading slash; the base URL supplies the separator.
        Request.Builder request = new Request.Builder().url(server().baseUrl() + path).method(method, body);
        // The token is sent exactly as the server returned it, including any scheme prefix.
        if (token != null) request.header("Authorization", token);
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            // The body is read before the status check so a failure message carries the server's
            // own text.
            String text = response.body().string();
            if (!response.isSuccessful()) throw new AssertionError(method + " " + path + ": " + response.code() + " " + text);
            // Every successful answer must be a JSON object; an empty body or a JSON array fails
            // here.
            JsonObject answer = JsonParser.parseString(text).getAsJsonObject();
            if (response.header("Authorization") != null) answer.addProperty("token", response.header("Authorization"));
            return answer;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Stores the credentials as a past sign-in did, then launches: the splash signs in again. */
    public static MainActivity launchSignedIn(String email, String password) {
        // The credentials are written before launch because the splash reads them to sign in.
        PreferenceHelper preferences = new PreferenceHelper(RuntimeEnvironment.getApplication());
        preferences.setEmail(email);
        preferences.setPassword(password);
        return launch();
    }

    /** Launches MainActivity and lets the splash screen's one second pass. */
    public static MainActivity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Launches MainActivity with the host's intent (a notification's extras ride on it). */
    public static MainActivity launch(Intent intent) {
        server();
        // a new process: the in-memory session of an earlier test is gone
        AppDataHolder session = AppDataHolder.getInstance();
        session.setAuthToken(null);
        session.setUser(null);
        session.setScannedUser(null);
        // The device's clock is the real one, a little ahead: Robolectric's stands still, while the
        // date pickers take the app's own "now" as their bound.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 600_000);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The splash screen waits one second; idling 1100 ms of looper time lets its navigation
        // run, so the next screen is on show when this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return controller.get();
    }

    /** Drives the main looper until the condition holds (network calls answer on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is real time: network answers come on other threads that run on the wall
        // clock, not on the paused looper's clock.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling before each check applies anything those threads posted to the main thread
            // since the last round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static Fragment screen(MainActivity activity) {
        // This is whatever fragment holds sub_content, and may be null during a transaction.
        return activity.getSupportFragmentManager().findFragmentById(R.id.sub_content);
    }

    /** Waits until the screen shown is of the given class. */
    public static <T extends Fragment> T waitForScreen(MainActivity activity, Class<T> type) {
        // The resumed check also rules out a screen that is added but whose view or transaction is
        // not finished.
        waitFor(() -> type.isInstance(screen(activity)) && screen(activity).isResumed());
        return type.cast(screen(activity));
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        // Idling after the click runs the work it posted before the caller asserts.
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
