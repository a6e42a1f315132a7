/*
 * Each test starts MainActivity through AppDriver's launch helpers, moves through screens with
 * click, type and waitForScreen, and checks screens, dialogs, toasts, field errors, the
 * credentials stored in PreferenceHelper and the session in AppDataHolder. Accounts are made fresh
 * per test, either with AppDriver.account or as unused emails from newEmail, so tests do not share
 * users on the server. The helpers at the end cover paths several jobs repeat: reaching the login
 * or profile screen, filling the card, picking a logo through a faked gallery answer, and creating
 * a draft account over HTTP.
 */
package com.melnelix.arbor_android;

import static com.melnelix.arbor_android.AppDriver.click;
import static com.melnelix.arbor_android.AppDriver.type;
import static com.melnelix.arbor_android.AppDriver.waitFor;
import static com.melnelix.arbor_android.AppDriver.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.melnelix.arbor_android.Util.AppDataHolder;
import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.activity.MainActivity;
import com.melnelix.arbor_android.fragment.FirstBussinesCardFragment;
import com.melnelix.arbor_android.fragment.ForgetPasswordFragment;
import com.melnelix.arbor_android.fragment.HomeFragment;
import com.melnelix.arbor_android.fragment.LoginFragment;
import com.melnelix.arbor_android.fragment.NewPasswordFragment;
import com.melnelix.arbor_android.fragment.NoInfoFragment;
import com.melnelix.arbor_android.fragment.PasswordConfirmationFragment;
import com.melnelix.arbor_android.fragment.PasswordFragment;
import com.melnelix.arbor_android.fragment.UserProfileFragment;
import com.melnelix.arbor_android.fragment.EditUserProfileFragment;
import com.melnelix.arbor_android.model.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs (J1-J5, J14, J15) from launch, through the real screens and the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * This password passes the app's password rule, while "short1" and "short" are rejected by it
     * in the tests below.
     */
    private static final String PASSWORD = "secret123";

    // ---- J1 auto-login at the splash ----

    @Test
    public void storedCredentialsSignInAtTheSplash() {
        // account() returns the email of a new account with this password.
        MainActivity activity = AppDriver.launchSignedIn(AppDriver.account(PASSWORD), PASSWORD);
        waitForScreen(activity, HomeFragment.class);
        // The name and the Bearer token show that the splash sign-in loaded the server's user and
        // kept its token.
        assertEquals("Jane Doe", AppDataHolder.getInstance().getUser().getName());
        assertTrue(AppDataHolder.getInstance().getAuthToken().startsWith("Bearer "));
    }

    @Test
    public void refusedStoredCredentialsFallBackToTheLandingScreen() {
        // The stored password differs from the account's, so the server refuses it; the app must
        // show the 401 and then forget both stored values.
        MainActivity activity = AppDriver.launchSignedIn(AppDriver.account(PASSWORD), "changed456");
        assertEquals("HTTP 401 Unauthorized", dialogMessage());
        waitForScreen(activity, NoInfoFragment.class);
        assertNull(prefs().getEmail());
        assertNull(prefs().getPassword());
    }

    @Test
    public void aNotificationOfAnotherKindOpensHome() {
        String email = AppDriver.account(PASSWORD);
        // The credentials are stored by hand so that the launch signs in with the notification
        // intent.
        prefs().setEmail(email);
        prefs().setPassword(PASSWORD);
        // "news" is not handled on its own, so a signed-in launch must still end on Home.
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("type", "news").putExtra("id", "7");
        waitForScreen(AppDriver.launch(notification), HomeFragment.class);
    }

    @Test
    public void leavingDuringTheSplashOpensNoScreenAfterwards() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // No assertion follows: the test fails only if something run while the main looper idles
        // 1100 ms past the destroy throws.
        controller.pause().stop().destroy();
        // The splash's delayed step would commit a screen on the destroyed activity and throw here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    // ---- J2 sign in ----

    @Test
    public void signInChecksTheFieldsThenOpensHome() {
        String email = AppDriver.account(PASSWORD);
        MainActivity activity = AppDriver.launch();
        View login = loginScreen(activity);
        // An empty submit must flag both fields before any request is made.
        click(login, R.id.btn_login);
        assertEquals(text(R.string.empty_email), error(login, R.id.layout_user_email));
        assertEquals(text(R.string.empty_password), error(login, R.id.layout_user_password));
        // The email has no "@" and the password fails the pattern, so each field gets its format
        // error rather than its empty error.
        type(login, R.id.et_user_email, "jane.example.com");
        type(login, R.id.et_user_password, "short1");
        click(login, R.id.btn_login);
        assertEquals(text(R.string.email_format), error(login, R.id.layout_user_email));
        assertEquals(text(R.string.password_pattern_error), error(login, R.id.layout_user_password));

        type(login, R.id.et_user_email, email);
        type(login, R.id.et_user_password, PASSWORD);
        click(login, R.id.btn_login);
        waitForScreen(activity, HomeFragment.class);
        assertEquals(email, prefs().getEmail());
        assertEquals(PASSWORD, prefs().getPassword());
        // A sign-in leaves no back stack, so Back on Home cannot return to the login screen.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        String email = AppDriver.account(PASSWORD);
        MainActivity activity = AppDriver.launch();
        View login = loginScreen(activity);
        type(login, R.id.et_user_email, email);
        type(login, R.id.et_user_password, "wrongpass1");
        click(login, R.id.btn_login);
        // The dialog shows the server's own message; the screen stays and nothing is stored.
        assertEquals("Invalid login credentials. Please try again.", dialogMessage());
        assertTrue(AppDriver.screen(activity) instanceof LoginFragment);
        assertNull(prefs().getEmail());
    }

    // ---- J3 sign up ----

    @Test
    public void signUpWithACardAndAPasswordOpensHome() {
        MainActivity activity = AppDriver.launch();
        click(waitForScreen(activity, NoInfoFragment.class).requireView(), R.id.btn_create_card);
        View form = waitForScreen(activity, FirstBussinesCardFragment.class).requireView();
        String email = newEmail();
        fillCard(form);
        type(form, R.id.et_user_email, email);
        // A save without a logo must show the logo error and keep the form.
        click(form, R.id.btn_save);
        assertEquals(View.VISIBLE, form.findViewById(R.id.txt_companyLogoError).getVisibility());
        assertTrue(AppDriver.screen(activity) instanceof FirstBussinesCardFragment);
        pickLogo(activity, form);
        click(form, R.id.btn_save);

        PasswordFragment passwordScreen = waitForScreen(activity, PasswordFragment.class);
        View password = passwordScreen.requireView();
        // "JD" comes from "Jane Doe" typed by fillCard.
        assertEquals("JD", ((TextView) password.findViewById(R.id.txt_userInitials)).getText().toString());
        // The logo's upload part must exist before the password is saved, since the asserts below
        // expect the logo under uploads/.
        waitForUpload(passwordScreen);
        type(password, R.id.etPassword, "short");
        click(password, R.id.btn_save_password);
        assertEquals(text(R.string.password_pattern_error), error(password, R.id.etPasswordLayout));
        type(password, R.id.etPassword, PASSWORD);
        click(password, R.id.btn_save_password);

        waitForScreen(activity, HomeFragment.class);
        User user = AppDataHolder.getInstance().getUser();
        assertEquals(email, user.getBusinessEmail());
        assertFalse(user.getSaveAsDraft());
        // Registration must send the device's Firebase token.
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), user.getFcmToken());
        // Both images are stored by the server under its uploads/ path.
        assertTrue(user.getUserCompanyAttributes().getLogo().startsWith(AppDriver.server().baseUrl() + "uploads/"));
        assertTrue(user.getProfileImg().startsWith(AppDriver.server().baseUrl() + "uploads/"));
        assertEquals(email, prefs().getEmail());
        assertEquals(PASSWORD, prefs().getPassword());
    }

    @Test
    public void signUpSavedAsDraftNeedsOnlyTheEmailThenAsksToFinishTheCard() {
        MainActivity activity = AppDriver.launch();
        // The card template opens the same form as the create button.
        click(waitForScreen(activity, NoInfoFragment.class).requireView(), R.id.layout_card_template);
        View form = waitForScreen(activity, FirstBussinesCardFragment.class).requireView();
        // A draft needs only the email; without it the app shows a toast and a field error.
        click(form, R.id.btn_save_draft);
        assertEquals(text(R.string.add_email), ShadowToast.getTextOfLatestToast());
        assertEquals(text(R.string.empty_email), error(form, R.id.layout_user_email));
        String email = newEmail();
        type(form, R.id.et_user_email, email);
        // Counted now to check that the password screen adds exactly one back-stack entry.
        int stacked = activity.getSupportFragmentManager().getBackStackEntryCount();
        click(form, R.id.btn_save_draft);

        View password = waitForScreen(activity, PasswordFragment.class).requireView();
        assertEquals(stacked + 1, activity.getSupportFragmentManager().getBackStackEntryCount());
        type(password, R.id.etPassword, PASSWORD);
        click(password, R.id.btn_save_password);

        // After a draft registration the same form class returns in finish mode, with a new title,
        // the draft button hidden and the email filled in.
        View finish = waitForScreen(activity, FirstBussinesCardFragment.class).requireView();
        assertEquals(text(R.string.finish_your_card), ((TextView) finish.findViewById(R.id.et_screenTitle)).getText().toString());
        assertEquals(View.GONE, finish.findViewById(R.id.btn_save_draft).getVisibility());
        assertEquals(email, ((TextView) finish.findViewById(R.id.et_user_email)).getText().toString());
        assertTrue(AppDataHolder.getInstance().getUser().getSaveAsDraft());
        assertEquals(email, prefs().getEmail());
    }

    @Test
    public void refusedRegistrationShowsTheServersMessage() {
        // The email of an existing account makes the server refuse the registration.
        String taken = AppDriver.account(PASSWORD);
        MainActivity activity = AppDriver.launch();
        click(waitForScreen(activity, NoInfoFragment.class).requireView(), R.id.btn_create_card);
        View form = waitForScreen(activity, FirstBussinesCardFragment.class).requireView();
        type(form, R.id.et_user_email, taken);
        click(form, R.id.btn_save_draft);
        View password = waitForScreen(activity, PasswordFragment.class).requireView();
        type(password, R.id.etPassword, PASSWORD);
        click(password, R.id.btn_save_password);
        assertEquals("Email has already been taken", dialogMessage());
        assertTrue(AppDriver.screen(activity) instanceof PasswordFragment);
        // A refused registration stores no credentials.
        assertNull(prefs().getEmail());
    }

    // ---- J4 finish a draft card ----

    @Test
    public void signingInToADraftAccountFinishesTheCard() throws IOException {
        // The draft account is made over HTTP, so the test starts from the sign-in.
        String email = draftAccount();
        MainActivity activity = AppDriver.launch();
        View login = loginScreen(activity);
        type(login, R.id.et_user_email, email);
        type(login, R.id.et_user_password, PASSWORD);
        click(login, R.id.btn_login);

        // A sign-in to a draft account opens the card form instead of Home.
        FirstBussinesCardFragment card = waitForScreen(activity, FirstBussinesCardFragment.class);
        View form = card.requireView();
        assertEquals(email, ((TextView) form.findViewById(R.id.et_user_email)).getText().toString());
        fillCard(form);
        pickLogo(activity, form);
        // Saving must wait until the logo part is ready, or the asserts on the logo URL below
        // could fail.
        waitForUpload(card);
        click(form, R.id.btn_save);

        waitForScreen(activity, HomeFragment.class);
        assertEquals(text(R.string.changes_saved), ShadowToast.getTextOfLatestToast());
        User user = AppDataHolder.getInstance().getUser();
        assertFalse(user.getSaveAsDraft());
        assertEquals("Jane Doe", user.getName());
        assertEquals("Acme", user.getUserCompanyAttributes().getName());
        assertTrue(user.getUserCompanyAttributes().getLogo().startsWith(AppDriver.server().baseUrl() + "uploads/"));
        assertEquals(email, prefs().getEmail());
    }

    // ---- J5 forgot password ----

    @Test
    public void forgottenPasswordLeadsToTheConfirmationScreen() {
        String email = AppDriver.account(PASSWORD);
        MainActivity activity = AppDriver.launch();
        View login = loginScreen(activity);
        click(login, R.id.btn_forget_password);
        View forgot = waitForScreen(activity, ForgetPasswordFragment.class).requireView();
        // An empty email must be flagged before any request is made.
        click(forgot, R.id.btn_retrieve_password);
        assertEquals(text(R.string.empty_email), error(forgot, R.id.layout_user_email));
        type(forgot, R.id.et_email_address, email);
        click(forgot, R.id.btn_retrieve_password);

        View confirmation = waitForScreen(activity, PasswordConfirmationFragment.class).requireView();
        // The confirmation text must include the address the reset went to.
        assertTrue(((TextView) confirmation.findViewById(R.id.userEmail_text)).getText().toString().contains(email));
        click(confirmation, R.id.btn_login);
        waitForScreen(activity, LoginFragment.class);
    }

    // ---- J14 change password ----

    @Test
    public void changedPasswordIsTheOneThatSignsInAfterwards() {
        String email = AppDriver.account(PASSWORD);
        MainActivity activity = AppDriver.launchSignedIn(email, PASSWORD);
        View profile = profileScreen(activity);
        click(profile, R.id.btn_edit_profile);
        click(waitForScreen(activity, EditUserProfileFragment.class).requireView(), R.id.btn_change_password);
        View change = waitForScreen(activity, NewPasswordFragment.class).requireView();
        // A wrong current password must show the server's message and leave the stored password
        // alone.
        type(change, R.id.et_current_Password, "wrongpass1");
        type(change, R.id.etPassword, "newpass789");
        click(change, R.id.btn_save_password);
        assertEquals("Current password is invalid", dialogMessage());

        type(change, R.id.et_current_Password, PASSWORD);
        click(change, R.id.btn_save_password);
        // The toast marks the change as done; the stored password must follow, so the next
        // auto-login uses the new one.
        waitFor(() -> text(R.string.password_updated).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("newpass789", prefs().getPassword());

        // Logging out and signing in with the new password shows that the server took the change.
        click(waitForScreen(activity, UserProfileFragment.class).requireView(), R.id.btn_logout);
        View login = loginScreen(activity);
        type(login, R.id.et_user_email, email);
        type(login, R.id.et_user_password, "newpass789");
        click(login, R.id.btn_login);
        waitForScreen(activity, HomeFragment.class);
    }

    // ---- J15 log out ----

    @Test
    public void logoutForgetsTheStoredCredentialsAndEndsTheSession() throws IOException {
        MainActivity activity = AppDriver.launchSignedIn(AppDriver.account(PASSWORD), PASSWORD);
        View profile = profileScreen(activity);
        // The token is kept before logout so the server can be asked about it afterwards.
        String token = AppDataHolder.getInstance().getAuthToken();
        click(profile, R.id.btn_logout);
        waitForScreen(activity, NoInfoFragment.class);
        assertNull(prefs().getEmail());
        assertNull(prefs().getPassword());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        // A 401 for the old token shows that logout ended the session on the server, not only in
        // the app.
        assertEquals(401, homeStatus(token));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void anEndedSessionReturnsToTheLandingScreenWithDataCleared() throws IOException {
        MainActivity activity = AppDriver.launchSignedIn(AppDriver.account(PASSWORD), PASSWORD);
        // Home must finish loading first, so the 401 comes from the request the click below
        // starts.
        settled(activity, HomeFragment.class);
        // The session ends on the server (signed out elsewhere); the app still holds the token.
        Request signOut = new Request.Builder().url(AppDriver.server().baseUrl() + "auth/sign_out")
                .header("Authorization", AppDataHolder.getInstance().getAuthToken()).delete().build();
        // try-with-resources closes the response body.
        try (Response response = new OkHttpClient().newCall(signOut).execute()) {
            assertEquals(200, response.code());
        }
        // Opening the profile makes a request with the dead token; the app must clear its data and
        // return to the landing screen.
        click(waitForScreen(activity, HomeFragment.class).requireView(), R.id.layout_screen_header);
        waitForScreen(activity, NoInfoFragment.class);
        assertNull(prefs().getEmail());
        assertNull(prefs().getPassword());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    // ---- helpers ----

    private static View loginScreen(MainActivity activity) {
        // The landing screen's login button opens the login form.
        click(waitForScreen(activity, NoInfoFragment.class).requireView(), R.id.btn_login);
        return waitForScreen(activity, LoginFragment.class).requireView();
    }

    private static View profileScreen(MainActivity activity) {
        // Home's loading dialog must be gone before the header is clicked.
        click(settled(activity, HomeFragment.class), R.id.layout_screen_header);
        View profile = waitForScreen(activity, UserProfileFragment.class).requireView();
        // The profile is ready only once its email is filled in from the server.
        waitFor(() -> ((TextView) profile.findViewById(R.id.txt_user_email)).getText().length() > 0);
        return profile;
    }

    private static void fillCard(View form) {
        type(form, R.id.et_user_name, "Jane Doe");
        type(form, R.id.et_user_title, "Engineer");
        type(form, R.id.et_company_name, "Acme");
        type(form, R.id.et_phone_number, "+1 555 123 4567");
        type(form, R.id.et_company_website, "www.example.com");
    }

    /** Company logo: open the panel, choose "from gallery", grant storage, pick a picture, use it. */
    private static void pickLogo(MainActivity activity, View form) {
        // Granted up front so the gallery choice goes straight to the pick intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(form, R.id.layout_companyLogo);
        click(form, R.id.img_company_description);
        androidx.appcompat.app.AlertDialog choice = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks list position 1 with id 1 in the source choice dialog.
        choice.getListView().performItemClick(null, 1, 1);
        // The app starts the pick intent after the dialog click, so the test waits for it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery app answers with a content URI of its own; its provider hands out the bytes.
        Uri picture = Uri.parse("content://gallery.example/pictures/" + System.nanoTime());
        // A 16x16 blue PNG is the picture's content.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The shadow content resolver hands out these bytes when the app opens the URI; the
        // supplier makes a new stream each time.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picture,
                () -> new ByteArrayInputStream(png.toByteArray()));
        // Delivers the gallery's answer to the pick request as a successful result.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // The preview shows only after the picture has been read.
        waitFor(() -> form.findViewById(R.id.img_company_preview).getVisibility() == View.VISIBLE);
        click(form, R.id.btn_use_company_img);
        // Using the picture must close the picker panel.
        assertEquals(View.GONE, form.findViewById(R.id.layout_company_pic).getVisibility());
    }

    /** A draft account as the sign-up's draft path leaves it: email, password and push token only. */
    private static String draftAccount() {
        String email = newEmail();
        // save_as_draft is "true" and no card fields are sent.
        MultipartBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("email", email).addFormDataPart("password", PASSWORD)
                .addFormDataPart("fcm_token", "device-token").addFormDataPart("save_as_draft", "true").build();
        // Goes straight to the server's auth endpoint, so the account exists before the app
        // starts.
        AppDriver.call(null, "POST", "auth", form);
        return email;
    }

    private static int homeStatus(String token) throws IOException {
        // A GET on the base URL with the given token; only the status code is returned.
        Request request = new Request.Builder().url(AppDriver.server().baseUrl()).header("Authorization", token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.code();
        }
    }

    /** Waits for the screen and for its loading dialog to go away. */
    private static View settled(MainActivity activity, Class<? extends androidx.fragment.app.Fragment> screen) {
        View view = waitForScreen(activity, screen).requireView();
        // Settled means no dialog was ever shown or the latest one is hidden.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return view;
    }

    /** Waits for the message dialog (not the progress dialog) and returns its text. */
    private static String dialogMessage() {
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so it has to be excluded explicitly to reach the
            // message dialog.
            return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The picked logo is read into its upload part in the background. */
    private static void waitForUpload(Object screen) {
        waitFor(() -> {
            try {
                // getDeclaredField looks only in the screen's own class, so renaming or moving the
                // field turns every wait into an AssertionError.
                java.lang.reflect.Field part = screen.getClass().getDeclaredField("companyImgBody");
                part.setAccessible(true);
                return part.get(screen) != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    private static String error(View root, int layout) {
        CharSequence error = ((TextInputLayout) root.findViewById(layout)).getError();
        // Null when the field shows no error, which lets asserts compare against null.
        return error == null ? null : error.toString();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static PreferenceHelper prefs() {
        // A new helper on each call still reads the same stored preferences.
        return new PreferenceHelper(RuntimeEnvironment.getApplication());
    }

    private static String newEmail() {
        // nanoTime keeps each new email unique against the shared server.
        return "new" + System.nanoTime() + "@example.com";
    }
}
