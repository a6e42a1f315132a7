/*
 * Robolectric tests that drive the app's home, card, share and profile screens with the AppDriver
 * helpers and then check both what the views show and what the server stored. Each test makes a
 * fresh account with the shared password, launches a signed-in MainActivity, moves between screens
 * by clicking views or the bottom navigation, and uses waitFor or waitForScreen wherever an answer
 * arrives asynchronously. Server state is read back over HTTP by user, token and interested, each
 * of which signs in again, so every read sees the latest stored data. Some tests hold the monitor
 * of AppDriver.server() so that answers are delayed while screens are left, then call settle and
 * check that no error toast appeared. The default time zone is shared JVM state, so it is captured
 * per instance and restored after each test.
 */
package com.melnelix.arbor_android;

import static com.melnelix.arbor_android.AppDriver.call;
import static com.melnelix.arbor_android.AppDriver.click;
import static com.melnelix.arbor_android.AppDriver.screen;
import static com.melnelix.arbor_android.AppDriver.type;
import static com.melnelix.arbor_android.AppDriver.waitFor;
import static com.melnelix.arbor_android.AppDriver.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.melnelix.arbor_android.Util.AppDataHolder;
import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.activity.MainActivity;
import com.melnelix.arbor_android.fragment.CountriesFragment;
import com.melnelix.arbor_android.fragment.EditUserProfileFragment;
import com.melnelix.arbor_android.fragment.FirstBussinesCardFragment;
import com.melnelix.arbor_android.fragment.HomeFragment;
import com.melnelix.arbor_android.fragment.MyCardsFragment;
import com.melnelix.arbor_android.fragment.NoInfoFragment;
import com.melnelix.arbor_android.fragment.ShareCardFragment;
import com.melnelix.arbor_android.fragment.UserProfileFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J6-J13: home, sharing and viewing the own card, the interest toggle, editing the card and the profile. */
@RunWith(RobolectricTestRunner.class)
public class MyCardJobsTest {
    /**
     * Shared password for every account these tests create; home, signIn and the AppDriver launch
     * calls all pass it, so the tests sign in with the same value they registered.
     */
    private static final String PW = "secret123";

    /**
     * Read when JUnit builds the instance, which it does once per test method, so this holds the
     * zone in force before j6 changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /**
     * Puts the captured zone back so the New York zone set in j6 cannot change date formatting in
     * later tests run in the same JVM.
     */
    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void j6_homeShowsCardAndTodaysMeetingAndUploadsTheQrOnce() throws Exception {
        String email = AppDriver.account(PW);
        String token = token(email);
        // Picks 23:59 UTC on today's UTC date, so the meeting still counts as today in UTC, while
        // in New York (four or five hours behind UTC) it is 18:59 or 19:59 on that same date, and
        // the shown time must differ from the sent one by the offset.
        ZonedDateTime at = LocalDate.now(ZoneOffset.UTC).atTime(23, 59).atZone(ZoneOffset.UTC);
        // One pattern serves both to write meeting_time into the request and to build the expected
        // text, so the test expects the app to show times in the format the server receives them.
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");
        // The meeting is created over HTTP before the app starts, so Home's first load already
        // includes it.
        call(token, "POST", "meetings", RequestBody.create("{\"meeting\":{\"title\":\"Budget review\",\"meeting_time\":\""
                + at.format(shown) + "\","
                + "\"location_attributes\":{\"name\":\"Cafe\",\"details\":\"Main St\"}}}", MediaType.get("application/json")));
        // The zone changes after the time string was built from the UTC value but before launch,
        // so the app formats in New York while the sent text stays in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        MainActivity activity = AppDriver.launchSignedIn(email, PW);
        View home = waitForScreen(activity, HomeFragment.class).requireView();
        // A JsonNull value is not a primitive, so this waits until the server holds a QR image
        // string for the user.
        waitFor(() -> user(email).get("qr_code_image").isJsonPrimitive());
        assertEquals("Jane", text(home, R.id.tv_user_name));
        assertEquals("Jane Doe", text(home, R.id.tv_user_name_template_one));
        assertEquals("Engineer", text(home, R.id.tv_user_title_template_one));
        assertEquals("Acme", text(home, R.id.tv_user_company_template_one));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_upcomingMeeting).getVisibility());
        assertEquals("Budget review", text(home, R.id.tv_meetingTitle));
        // The location is expected as the name and then the details, joined by a comma and a
        // space.
        assertEquals("Cafe, Main St", text(home, R.id.tv_meeting_location));
        // The expected text is the same instant moved into New York and formatted with the sent
        // pattern, which proves the app converts from UTC rather than echoing the string.
        assertEquals(at.withZoneSameInstant(ZoneId.of("America/New_York")).format(shown), text(home, R.id.tv_date_time));
        assertNotNull(((ImageView) home.findViewById(R.id.img_connectionLogo)).getDrawable());
        // Kept so the second launch can be compared with it; an equal value afterwards shows that
        // no new QR image replaced the first.
        String qr = user(email).get("qr_code_image").getAsString();

        // The next visit shows the stored QR and makes no new one.
        View again = waitForScreen(AppDriver.launch(), HomeFragment.class).requireView();
        // The stored image is loaded asynchronously, so the test waits for a drawable instead of
        // checking it at once.
        waitFor(() -> ((ImageView) again.findViewById(R.id.img_connectionLogo)).getDrawable() != null);
        assertEquals(qr, user(email).get("qr_code_image").getAsString());
    }

    @Test
    public void j7_shareRendersTheCardToAJpegAndSharesItThroughTheFileProvider() throws Exception {
        MainActivity activity = home(AppDriver.account(PW));
        // The same view id names the share button on Home and on the share screen, so both taps
        // use it.
        click(screen(activity).requireView(), R.id.btn_share_my_card);
        View share = waitForScreen(activity, ShareCardFragment.class).requireView();
        assertEquals("Jane Doe", text(share, R.id.tv_user_name_template_one));
        click(share, R.id.btn_share_my_card);
        // Returns the next started intent, which must be a chooser wrapping the real send intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual ACTION_SEND intent is carried inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content URI must come from the file provider registered under this authority, not a
        // plain file URI.
        assertEquals("com.melnelix.arbor_android.profilePic", stream.getAuthority());
        // The image file is named after the user's full name plus ".jpg" in the app's external
        // Pictures folder, so a different name gives a different file.
        File jpeg = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Jane Doe.jpg");
        assertTrue(stream.getPath().endsWith("Jane Doe.jpg"));
        // decodeFile returns null for a missing or undecodable file, so a non-null result shows a
        // real image was written.
        assertNotNull(BitmapFactory.decodeFile(jpeg.getPath()));
    }

    @Test
    public void j8_myCardShowsTheUsersTemplateColoursPhotoAndLogo() throws Exception {
        String email = AppDriver.account(PW);
        // The multipart update picks template 3 and sets both colours, so the card screen must
        // show template three with them.
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("template_id", "3").addFormDataPart("background_color", "#123456")
                .addFormDataPart("text_color", "#fedcba");
        // Adds two image parts, each a 16 by 16 red PNG whose file name is the part name plus
        // ".png".
        for (String part : new String[] {"profile_photo", "company_logo"}) {
            form.addFormDataPart(part, part + ".png", RequestBody.create(png(Color.RED), MediaType.get("image/png")));
        }
        // Sends the form as a PUT to "auth" with the account's token, before the app is launched.
        call(token(email), "PUT", "auth", form.build());
        View card = myCard(home(email));
        assertEquals(View.VISIBLE, card.findViewById(R.id.layout_card_template3).getVisibility());
        // Only the chosen template's layout may be visible; template one, shown on Home by
        // default, must be gone.
        assertEquals(View.GONE, card.findViewById(R.id.layout_card_template1).getVisibility());
        TextView name = card.findViewById(R.id.tv_user_name_template_three);
        assertEquals("Jane Doe", name.getText().toString());
        assertEquals(Color.parseColor("#fedcba"), name.getCurrentTextColor());
        // The background colour is expected to be set as a ColorDrawable on the template's card
        // view.
        assertEquals(Color.parseColor("#123456"), ((ColorDrawable) card.findViewById(R.id.card_view_three).getBackground()).getColor());
        // Photo and logo load asynchronously, so the test waits until both image views hold
        // drawables.
        waitFor(() -> ((ImageView) card.findViewById(R.id.img_companyLogoThree)).getDrawable() != null
                && ((ImageView) card.findViewById(R.id.img_profile_template_three)).getDrawable() != null);
    }

    @Test
    public void j9_interestToggleSetsAndClearsTheServerFlag() throws Exception {
        String email = AppDriver.account(PW);
        View card = myCard(home(email));
        click(card, R.id.btn_interested);
        // The label flips right after the tap, before the server has confirmed; the server flag is
        // then polled.
        assertEquals(string(R.string.changed_my_mind), text(card, R.id.btn_interested));
        waitFor(() -> interested(email));
        // Coming back, the screen shows the kept flag and the next tap clears it.
        View again = myCard(home(email));
        // On the second visit the label has to come from the flag the server kept, so the test
        // waits for it.
        waitFor(() -> string(R.string.changed_my_mind).equals(text(again, R.id.btn_interested)));
        click(again, R.id.btn_interested);
        assertEquals(string(R.string.interested), text(again, R.id.btn_interested));
        // The second tap must clear the server flag, not just flip the label back.
        waitFor(() -> !interested(email));
    }

    @Test
    public void j10_editedCardFieldsTemplateColoursPhotoAndLogoAreSavedAndShown() throws Exception {
        String email = AppDriver.account(PW);
        MainActivity activity = home(email);
        FirstBussinesCardFragment form = editCard(activity);
        View v = form.requireView();
        type(v, R.id.et_user_title, "Architect");
        type(v, R.id.et_company_name, "Globex");
        RecyclerView templates = v.findViewById(R.id.rv_card_templates);
        // The later check expects template_id 3, so the list's third position (index 2) holds
        // template 3; the two idle seconds let the smooth scroll finish before anything is tapped.
        templates.smoothScrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Opens the background picker, taps swatch 7 and confirms; the server is later expected to
        // hold the hex of ColorDarkThemeBg2.
        click(v, R.id.tv_bg_color);
        click(v, R.id.btn_bg_color7);
        click(v, R.id.useBgColor_btn);
        // The text colour picker works the same way; swatch 4 is expected to save
        // ColorDarkThemeText2.
        click(v, R.id.tv_txt_color);
        click(v, R.id.btn_card_txt_color4);
        click(v, R.id.useTextColor_btn);
        // The photo area opens the source choice; pick chooses the gallery, returns the yellow
        // picture, and the next tap confirms it.
        click(v, R.id.layout_profile_photo);
        pick(activity, form, R.id.img_description, picture(activity, Color.YELLOW));
        click(v, R.id.btn_use_profile_img);
        click(v, R.id.layout_companyLogo);
        pick(activity, form, R.id.img_company_description, picture(activity, Color.BLUE));
        click(v, R.id.btn_use_company_img);
        // Reads the form's private fields by reflection and taps save only once both hold a value
        // after the two picks.
        waitFor(() -> field(form, "companyImgBody") != null && field(form, "profileImgBody") != null);
        click(v, R.id.btn_save);
        View home = waitForScreen(activity, HomeFragment.class).requireView();
        // Saving returns to Home with the saved toast; the title is then waited for because Home
        // reloads asynchronously.
        assertEquals(string(R.string.changes_saved), ShadowToast.getTextOfLatestToast());
        waitFor(() -> "Architect".equals(text(home, R.id.tv_user_title_template_one)));

        JsonObject saved = user(email);
        JsonObject attributes = saved.getAsJsonObject("business_card_attributes");
        // The saved card attributes must match the template and the two colour resources chosen
        // above, as "#rrggbb" strings.
        assertEquals(3, attributes.get("template_id").getAsInt());
        assertEquals(hex(activity, R.color.ColorDarkThemeBg2), attributes.get("background_color").getAsString());
        assertEquals(hex(activity, R.color.ColorDarkThemeText2), attributes.get("text_color").getAsString());
        assertEquals("Globex", saved.getAsJsonObject("company_attributes").get("name").getAsString());
        // Logo and photo are stored as strings containing their part names, which shows both
        // uploads reached the server.
        assertTrue(saved.getAsJsonObject("company_attributes").get("logo").getAsString().contains("company_logo"));
        assertTrue(saved.get("profile_photo").getAsString().contains("profile_photo"));

        // The card screen must show the same saved template, title and text colour as the server
        // reports.
        View card = myCard(activity);
        assertEquals(View.VISIBLE, card.findViewById(R.id.layout_card_template3).getVisibility());
        assertEquals("Architect", text(card, R.id.tv_user_title_template_three));
        assertEquals(Color.parseColor(hex(activity, R.color.ColorDarkThemeText2)),
                ((TextView) card.findViewById(R.id.tv_user_name_template_three)).getCurrentTextColor());
        waitFor(() -> ((ImageView) card.findViewById(R.id.img_companyLogoThree)).getDrawable() != null);
    }

    @Test
    public void j11_profileShowsTheServersData() {
        MainActivity activity = home(AppDriver.account(PW));
        View profile = profile(activity);
        // The tests expect each new account to carry this phone number and an example.com address.
        assertEquals("+15551234567", text(profile, R.id.txt_user_phone));
        assertTrue(text(profile, R.id.txt_user_email).endsWith("@example.com"));
        // The profile picture loads asynchronously, so the test waits for a drawable.
        waitFor(() -> ((ImageView) profile.findViewById(R.id.profile_image)).getDrawable() != null);
    }

    @Test
    public void j12_editedProfileAndPhotoAreSavedAndTheNewEmailSignsIn() throws Exception {
        String email = AppDriver.account(PW);
        MainActivity activity = home(email);
        click(profile(activity), R.id.btn_edit_profile);
        EditUserProfileFragment edit = waitForScreen(activity, EditUserProfileFragment.class);
        View v = edit.requireView();
        // The editor fills its fields asynchronously; typing before the old name appears could be
        // overwritten by the load.
        waitFor(() -> "Jane Doe".equals(text(v, R.id.et_user_name)));
        // Adding a prefix gives an email that is new yet still unique per account.
        String changed = "changed." + email;
        type(v, R.id.et_user_name, "Joan Roe");
        type(v, R.id.et_email, changed);
        // A phone number with spaces and a plus sign is expected to pass the check.
        type(v, R.id.et_phone_number, "+1 555 000 0000");
        // On this screen the picture button itself opens the source dialog.
        pick(activity, edit, R.id.btn_changeProfilePic, picture(activity, Color.GREEN));
        // Waits until the editor's private profileImg field holds the picked picture before
        // saving.
        waitFor(() -> field(edit, "profileImg") != null);
        click(v, R.id.btn_save_profile);
        View profile = waitForScreen(activity, UserProfileFragment.class).requireView();
        waitFor(() -> "Joan Roe".equals(text(profile, R.id.txt_user_name)));
        assertEquals(changed, text(profile, R.id.txt_user_email));
        assertEquals("+1 555 000 0000", text(profile, R.id.txt_user_phone));
        // Signing in with the new email proves the server changed it, and the photo upload is
        // checked on that account.
        assertTrue(user(changed).get("profile_photo").getAsString().contains("profile_photo"));

        // An invalid phone stops the save with its message and keeps the old number; an emptied one is saved empty.
        click(waitForScreen(activity, UserProfileFragment.class).requireView(), R.id.btn_edit_profile);
        View again = waitForScreen(activity, EditUserProfileFragment.class).requireView();
        waitFor(() -> "Joan Roe".equals(text(again, R.id.et_user_name)));
        // Text with no digits must fail the phone check, so the editor stays open and the server
        // keeps the earlier number.
        type(again, R.id.et_phone_number, "ask reception");
        click(again, R.id.btn_save_profile);
        assertEquals(string(R.string.phone_num_len), ShadowToast.getTextOfLatestToast());
        assertTrue(screen(activity) instanceof EditUserProfileFragment);
        assertEquals("+1 555 000 0000", user(changed).get("phone_number").getAsString());
        // An emptied phone field is not rejected: the save goes through and the server stores an
        // empty string.
        type(again, R.id.et_phone_number, "");
        click(again, R.id.btn_save_profile);
        waitForScreen(activity, UserProfileFragment.class);
        assertEquals("", user(changed).get("phone_number").getAsString());

        // The next launch signs in with the stored, changed email.
        waitForScreen(AppDriver.launch(), HomeFragment.class);
        // After the relaunch the stored preference must hold the changed email.
        assertEquals(changed, new PreferenceHelper(RuntimeEnvironment.getApplication()).getEmail());
    }

    @Test
    public void j13_countryPickedFromTheServersListIsSaved() throws Exception {
        String email = AppDriver.account(PW);
        MainActivity activity = home(email);
        click(profile(activity), R.id.btn_edit_profile);
        View edit = waitForScreen(activity, EditUserProfileFragment.class).requireView();
        waitFor(() -> "Jane Doe".equals(text(edit, R.id.et_user_name)));
        click(edit, R.id.tv_country_name);
        View countries = waitForScreen(activity, CountriesFragment.class).requireView();
        RecyclerView list = countries.findViewById(R.id.rv_country_list);
        // Waits until the adapter is set and more than one row is laid out, so rows at positions 1
        // and 2 exist.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
        pickCountry(list, 1);
        // Picking another country, then tapping it again, leaves just that row checked and bold.
        String country = text(list.findViewHolderForAdapterPosition(2).itemView, R.id.checkbox_country);
        pickCountry(list, 2);
        // Tapping the chosen row a second time must keep it selected rather than clear it.
        pickCountry(list, 2);
        // Every laid-out row must be checked and bold exactly when its text equals the chosen
        // country; the row text is the failure message so a wrong row is named.
        for (int i = 0; i < list.getChildCount(); i++) {
            RadioButton row = (RadioButton) list.getChildAt(i);
            assertEquals(row.getText().toString(), country.contentEquals(row.getText()), row.isChecked());
            assertEquals(row.getText().toString(), country.contentEquals(row.getText()), row.getTypeface() == Typeface.DEFAULT_BOLD);
        }
        // Saving the list returns to the editor showing the country, and saving the profile must
        // store it on the server.
        click(countries, R.id.btn_save_country);
        View back = waitForScreen(activity, EditUserProfileFragment.class).requireView();
        assertEquals(country, text(back, R.id.tv_country_name));
        click(back, R.id.btn_save_profile);
        View profile = waitForScreen(activity, UserProfileFragment.class).requireView();
        waitFor(() -> country.equals(text(profile, R.id.txt_user_country)));
        assertEquals(country, user(email).get("country").getAsString());
    }

    // ---- rules and branches ----

    @Test
    public void cardFormErrorsKeepTheCardUnsaved() throws Exception {
        String email = AppDriver.account(PW);
        MainActivity activity = home(email);
        View v = editCard(activity).requireView();
        // Empty title, a website without URL form and an empty email must each put their message
        // on their own input layout.
        type(v, R.id.et_user_title, "");
        type(v, R.id.et_company_website, "not a url");
        type(v, R.id.et_user_email, "");
        click(v, R.id.btn_save);
        assertEquals(string(R.string.empty_title), error(v, R.id.layout_user_title));
        assertEquals(string(R.string.invalid_url_format), error(v, R.id.layout_companyWebsite));
        assertEquals(string(R.string.empty_email), error(v, R.id.layout_user_email));
        // The logo error text also shows in the same save attempt.
        assertEquals(View.VISIBLE, v.findViewById(R.id.txt_companyLogoError).getVisibility());
        // The form stays open and the server still holds the account's original role.
        assertTrue(screen(activity) instanceof FirstBussinesCardFragment);
        assertEquals("Engineer", user(email).get("role").getAsString());
    }

    @Test
    public void rejectedSessionOnMyCardReturnsToTheLandingScreen() {
        MainActivity activity = home(AppDriver.account(PW));
        // The shared holder's token is replaced with a rejected one, so the next request made for
        // My Card fails authorisation.
        AppDataHolder.getInstance().setAuthToken("Bearer expired");
        ((BottomNavigationView) screen(activity).requireView().findViewById(R.id.bottom_navigation))
                .setSelectedItemId(R.id.navigation_my_card);
        // A rejected session must lead to the landing screen and clear the stored email, read here
        // as null.
        waitForScreen(activity, NoInfoFragment.class);
        assertNull(new PreferenceHelper(RuntimeEnvironment.getApplication()).getEmail());
    }

    @Test
    public void homeLeftBeforeItsDataArrivesShowsNoError() {
        String email = AppDriver.account(PW);
        MainActivity activity = home(email);
        // The QR upload is waited for first, so that request is done before the server is held
        // below.
        waitFor(() -> user(email).get("qr_code_image").isJsonPrimitive());
        // Opens My Card once, so going back lands on Home and Home's data request is then held.
        myCard(activity);
        synchronized (AppDriver.server()) { // the server answers only after Home is left again
            activity.onBackPressed();
            waitForScreen(activity, HomeFragment.class);
            ((BottomNavigationView) screen(activity).requireView().findViewById(R.id.bottom_navigation))
                    .setSelectedItemId(R.id.navigation_my_card);
            waitForScreen(activity, MyCardsFragment.class);
        }
        // Lets the held answers arrive and their callbacks run after the screens they were for are
        // gone.
        settle();
        // If no toast appeared at all the latest text is null, which also passes this check.
        assertNotEquals(string(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCardLeftWhileTheInterestRequestRunsShowsNoError() {
        MainActivity activity = home(AppDriver.account(PW));
        View card = myCard(activity);
        synchronized (AppDriver.server()) {
            // Taps interest and then leaves for the editor while the server is held, so the
            // interest answer arrives after My Card is gone.
            click(card, R.id.btn_interested);
            click(card, R.id.btn_edit);
            waitForScreen(activity, FirstBussinesCardFragment.class);
        }
        settle();
        assertNotEquals(string(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileEditorLeftBeforeTheProfileArrivesShowsNoError() {
        MainActivity activity = home(AppDriver.account(PW));
        View profile = profile(activity);
        synchronized (AppDriver.server()) {
            // The editor is left for the country list before its profile answer can arrive.
            click(profile, R.id.btn_edit_profile);
            click(waitForScreen(activity, EditUserProfileFragment.class).requireView(), R.id.tv_country_name);
            waitForScreen(activity, CountriesFragment.class);
        }
        settle();
        assertNotEquals(string(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void turningTheDeviceOnTheShareScreenKeepsTheAppRunning() {
        MainActivity activity = home(AppDriver.account(PW));
        click(screen(activity).requireView(), R.id.btn_share_my_card);
        waitForScreen(activity, ShareCardFragment.class);
        // After recreation the new activity is expected to end on Home again; a crash while
        // restoring would fail the wait.
        waitForScreen(turn(activity), HomeFragment.class);
    }

    @Test
    public void myCardRestoredAfterTheAppWasRestartedKeepsTheAppRunning() {
        MainActivity activity = home(AppDriver.account(PW));
        myCard(activity);
        AppDataHolder.getInstance().setUser(null); // the system restarted the app: its memory is gone
        AppDataHolder.getInstance().setAuthToken(null);
        // With user and token cleared, the recreated activity has to get through My Card's restore
        // and reach Home.
        waitForScreen(turn(activity), HomeFragment.class);
    }

    // ---- helpers ----

    /** The activity is made again from its saved state, as the system does; the splash then signs in again. */
    private static MainActivity turn(MainActivity activity) {
        // Recreation destroys this activity and makes a new instance, so the reference passed in
        // must not be used afterwards.
        activity.recreate();
        // Advances the main looper's clock by 1.1 seconds so delayed posts from the new activity
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        try {
            // The shadow's private controller field gives the new instance made by recreate;
            // reflection is the only route used here.
            java.lang.reflect.Field f = org.robolectric.shadows.ShadowActivity.class.getDeclaredField("controller");
            f.setAccessible(true);
            return (MainActivity) ((org.robolectric.android.controller.ActivityController<?>) f.get(shadowOf(activity))).get();
        } catch (ReflectiveOperationException e) {
            // A missing field or denied access fails the test instead of returning a stale
            // activity.
            throw new AssertionError(e);
        }
    }

    /** Lets answers still on their way arrive and run. */
    private static void settle() {
        try {
            // A real half-second sleep lets background HTTP threads finish; idling the main looper
            // then runs the callbacks they posted.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity home(String email) {
        MainActivity activity = AppDriver.launchSignedIn(email, PW);
        waitForScreen(activity, HomeFragment.class);
        return activity;
    }

    private static View myCard(MainActivity activity) {
        ((BottomNavigationView) screen(activity).requireView().findViewById(R.id.bottom_navigation))
                .setSelectedItemId(R.id.navigation_my_card);
        View card = waitForScreen(activity, MyCardsFragment.class).requireView();
        // Waits until the edit button has a click listener, the sign this helper takes that the
        // card screen is ready for taps.
        waitFor(() -> card.findViewById(R.id.btn_edit).hasOnClickListeners());
        return card;
    }

    private static FirstBussinesCardFragment editCard(MainActivity activity) {
        click(myCard(activity), R.id.btn_edit);
        FirstBussinesCardFragment form = waitForScreen(activity, FirstBussinesCardFragment.class);
        // The form must open with the edit title and the account's name already filled in.
        assertEquals(string(R.string.edit_your_card), text(form.requireView(), R.id.et_screenTitle));
        assertEquals("Jane Doe", text(form.requireView(), R.id.et_user_name));
        return form;
    }

    private static View profile(MainActivity activity) {
        // Tapping the screen header opens the profile, whose name is then waited for because it
        // loads asynchronously.
        click(screen(activity).requireView(), R.id.layout_screen_header);
        View profile = waitForScreen(activity, UserProfileFragment.class).requireView();
        waitFor(() -> "Jane Doe".equals(text(profile, R.id.txt_user_name)));
        return profile;
    }

    /** Taps the picture button, chooses the gallery, and the host hands back the picked picture. */
    private static void pick(MainActivity activity, androidx.fragment.app.Fragment screen, int button, Uri picture) {
        // Both storage permissions are granted first, so the button goes straight to the source
        // dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(screen.requireView(), button);
        // The source choice is the latest AlertDialog; list item 1 is the gallery entry.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The gallery request must be a pick of any image type; the activity then gets RESULT_OK
        // with the picture URI as its data.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picture in the device's gallery app: its provider answers the file path and the bytes. */
    private static Uri picture(MainActivity activity, int colour) throws IOException {
        // File and URI both carry the colour's hex, so pictures of different colours never
        // collide; Color.YELLOW (0xFFFFFF00) gives "pickedffffff00.png".
        File file = new File(activity.getFilesDir(), "picked" + Integer.toHexString(colour) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(colour));
        }
        Uri uri = Uri.parse("content://gallery/images/" + Integer.toHexString(colour));
        // A one-row cursor answers queries on the URI with the file's path in the DATA column.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(java.util.List.of(MediaStore.MediaColumns.DATA));
        row.setResults(new Object[][] {{file.getPath()}});
        shadowOf(activity.getContentResolver()).setCursor(uri, row);
        // Each open of the URI gets a fresh stream over the same file, so repeated reads all start
        // at the first byte.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new java.io.FileInputStream(file);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        return uri;
    }

    private static byte[] png(int colour) {
        // A 16 by 16 bitmap filled with one colour, compressed to PNG bytes.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, so a field declared in a
            // superclass is not found and fails the test.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String hex(MainActivity activity, int colour) {
        // getColor returns ARGB, and dropping the first two hex digits removes alpha: 0xFF123456
        // becomes "ff123456" and then "#123456".
        return "#" + Integer.toHexString(ContextCompat.getColor(activity, colour)).substring(2);
    }

    private static void pickCountry(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition only finds rows that are laid out, so positions must be
        // on screen; the 100 ms idle lets the click's updates run.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String error(View root, int id) {
        CharSequence error = ((TextInputLayout) root.findViewById(id)).getError();
        // Null when the layout shows no error.
        return error == null ? null : error.toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    // ---- the server's side, read over HTTP ----

    private static JsonObject signIn(String email) {
        return AppDriver.signIn(email, PW);
    }

    private static String token(String email) {
        // Each call signs in afresh and returns a new token from the answer.
        return signIn(email).get("token").getAsString();
    }

    private static JsonObject user(String email) {
        return signIn(email).getAsJsonObject("user");
    }

    private static boolean interested(String email) {
        // Reads the stored interest flag from the my_card endpoint with a fresh token.
        return call(token(email), "GET", "users/my_card", null).get("multiple_languages_interest").getAsBoolean();
    }
}
