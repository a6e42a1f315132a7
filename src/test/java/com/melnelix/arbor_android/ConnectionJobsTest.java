/*
 * Robolectric tests that drive the real app through AppDriver and check both what its screens show
 * and, over HTTP, what the backend stored. The tests register fresh accounts with
 * AppDriver.account and turn them into Session records through signIn. They seed data such as QR
 * connections and paper cards directly on the backend, as a second device of the same user would.
 * Then they launch MainActivity signed in or signed out and walk it with click, type and waitFor.
 * Screens are reached by waiting for the fragment in sub_content to be of the expected class and
 * resumed, and list rows come from item, which lays out the RecyclerView so that view holders
 * exist. Reflection reaches into the scanner's recognizer and camera fields, which have no public
 * hook.
 */
package com.melnelix.arbor_android;

import static com.melnelix.arbor_android.AppDriver.click;
import static com.melnelix.arbor_android.AppDriver.json;
import static com.melnelix.arbor_android.AppDriver.screen;
import static com.melnelix.arbor_android.AppDriver.type;
import static com.melnelix.arbor_android.AppDriver.waitFor;
import static com.melnelix.arbor_android.AppDriver.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.provider.CalendarContract;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melnelix.arbor_android.Util.AppDataHolder;
import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.activity.MainActivity;
import com.melnelix.arbor_android.cameraUi.CameraSource;
import com.melnelix.arbor_android.fragment.CardScanOCRFragment;
import com.melnelix.arbor_android.fragment.ConnectionDetailsFragment;
import com.melnelix.arbor_android.fragment.FirstBussinesCardFragment;
import com.melnelix.arbor_android.fragment.FollowUpDateFragment;
import com.melnelix.arbor_android.fragment.FollowUpsListFragment;
import com.melnelix.arbor_android.fragment.HomeFragment;
import com.melnelix.arbor_android.fragment.LoginFragment;
import com.melnelix.arbor_android.fragment.LoginToAddConnectionFragment;
import com.melnelix.arbor_android.fragment.MyConnectionsFragment;
import com.melnelix.arbor_android.fragment.NoInfoFragment;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.dm7.barcodescanner.core.BarcodeScannerView;

/** J16-J24: connections by QR and paper card, the list, details, notes, removal and follow-ups. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionJobsTest {
    /**
     * Every account here is created with this password, and home, signIn and signInThroughForm all
     * pass it, so an account made with any other password could not be reached by those helpers.
     */
    private static final String PW = "secret123";

    // ---- J16-J19: adding connections ----

    @Test
    public void j16_qrOfAnotherUserAddsThemWhileSignedIn() throws Exception {
        // The other account exists only to supply a user id for the QR image; at the end, that
        // session's id must appear in this user's connections.
        String other = AppDriver.account(PW);
        Session them = signIn(other);
        Session me = signIn(AppDriver.account(PW));
        MainActivity activity = home(me.email);
        // ShadowCamera lists no cameras until one is added, and the scanner needs a back-facing
        // one to open.
        backCamera();
        // Camera permission is not pre-granted here, so the scan tap first raises the app's own
        // permission dialog and then the system request; allowDialog and grantRequested answer
        // them in that order.
        click(screen(activity).requireView(), R.id.btn_scan_card);
        allowDialog();
        grantRequested(activity);
        CardScanOCRFragment scanner = waitForScreen(activity, CardScanOCRFragment.class);
        click(scanner.requireView(), R.id.btn_qrCode);
        assertEquals(View.VISIBLE, scanner.requireView().findViewById(R.id.zxing_scanner_view).getVisibility());
        // handleResult gets the code decoded from the app's own QR image, so the scanned text is
        // exactly what the app generates for that user id.
        scanner.handleResult(qrOf(activity, them.id));
        View details = waitForScreen(activity, ConnectionDetailsFragment.class).requireView();
        waitFor(() -> "Jane Doe".contentEquals(text(details, R.id.tv_user_name_template_one)));
        // The check is on the backend, not only the screen: the first entry of the connections
        // array must carry the other user's id.
        assertEquals(them.id, get(me, "connections").getAsJsonArray("connections").get(0).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void j17_qrScannedSignedOutIsKeptAndAddedAfterSignIn() throws Exception {
        // Both sessions are opened before the app launches signed out, so the backend knows both
        // users while the app holds no token.
        Session them = signIn(AppDriver.account(PW));
        Session me = signIn(AppDriver.account(PW));
        MainActivity activity = AppDriver.launch();
        CardScanOCRFragment scanner = scanner(activity);
        click(scanner.requireView(), R.id.btn_qrCode);
        scanner.handleResult(qrOf(activity, them.id));
        View card = waitForScreen(activity, LoginToAddConnectionFragment.class).requireView();
        waitFor(() -> "Jane Doe".contentEquals(text(card, R.id.tv_user_name_template_one)));
        // Relaunched before signing in, the app shows the pending connection again.
        MainActivity again = AppDriver.launch();
        // AppDriver.launch clears the in-memory token, user and scanned user, so a pending
        // connection shown again after this second launch must come from something launch does not
        // reset.
        click(waitForScreen(again, LoginToAddConnectionFragment.class).requireView(), R.id.btn_login);
        signInThroughForm(again, me.email);
        // The add runs after the form sign-in and answers on another thread, so the backend list
        // is polled until it holds exactly one connection.
        waitFor(() -> get(me, "connections").getAsJsonArray("connections").size() == 1);
        PreferenceHelper preferences = new PreferenceHelper(RuntimeEnvironment.getApplication());
        // Once the connection is added, both pending values kept in preferences must end as null.
        waitFor(() -> preferences.getQrConnectionId() == null && preferences.getTempConnection() == null);
    }

    @Test
    public void j18_paperCardReadByOcrIsCorrectedAndSaved() throws Exception {
        Session me = signIn(AppDriver.account(PW));
        MainActivity activity = home(me.email);
        CardScanOCRFragment scanner = scanner(activity);
        // The five lines reach the OCR processor as one text block with no real camera frame, in
        // the order name, title, phone, website, email.
        recognize(scanner, "Ann Lee\nDesigner\n+1 555 010 0200\nwww.lee.example\nann@lee.example");
        // Tapping the camera layout carries what was read into the edit form.
        click(scanner.requireView(), R.id.camera_layout);
        View form = waitForScreen(activity, FirstBussinesCardFragment.class).requireView();
        assertEquals(getString(R.string.edit_before_save), text(form, R.id.et_screenTitle));
        assertEquals("Ann Lee", text(form, R.id.et_user_name));
        // The scanned text has no company line, so the company is typed; the backend record must
        // later show it under company_attributes.
        type(form, R.id.et_company_name, "Lee Studio");
        // A bad personal phone keeps the card unsaved and says why.
        type(form, R.id.et_personalPhone, "phone");
        // With letters in the personal phone field, saving sets an error on that field's layout;
        // the next line compares the error text with phone_num_len.
        click(form, R.id.btn_save);
        assertEquals(getString(R.string.phone_num_len), ((TextInputLayout) form.findViewById(R.id.layout_personalPhone)).getError().toString());
        // With the field emptied, the second save goes through to the details screen, so an empty
        // personal phone is accepted.
        type(form, R.id.et_personalPhone, "");
        click(form, R.id.btn_save);
        View details = waitForScreen(activity, ConnectionDetailsFragment.class).requireView();
        waitFor(() -> "Ann Lee".contentEquals(text(details, R.id.tv_user_name_template_one)));
        // The saved card is checked against the OCR lines: role from the title line, phone and
        // email kept verbatim, and the website under company_attributes.
        JsonObject card = get(me, "connections").getAsJsonArray("paper_card_connections").get(0).getAsJsonObject();
        assertEquals("Designer", card.get("role").getAsString());
        assertEquals("+1 555 010 0200", card.get("phone_number").getAsString());
        assertEquals("ann@lee.example", card.get("email").getAsString());
        assertEquals("Lee Studio", card.getAsJsonObject("company_attributes").get("name").getAsString());
        assertEquals("www.lee.example", card.getAsJsonObject("company_attributes").get("website").getAsString());
    }

    @Test
    public void j19_paperCardTypedSignedOutIsAddedAfterSignIn() throws Exception {
        // The session is used only for its email and to read the backend afterwards; the app
        // itself launches signed out.
        Session me = signIn(AppDriver.account(PW));
        MainActivity activity = AppDriver.launch();
        typePaperCardAndSignIn(activity, scanner(activity), me);
    }

    // ---- J20-J24: the list, details, notes, removal, follow-ups ----

    @Test
    public void j20_listShowsPaperCardsFirstThenAppUsersWithTheCount() {
        Session them = signIn(AppDriver.account(PW));
        Session me = signIn(AppDriver.account(PW));
        // One QR connection and one paper card are seeded, so both counts in my_connections_number
        // are 1.
        connectByQr(me, them.id);
        paperCard(me);
        MainActivity activity = home(me.email);
        MyConnectionsFragment list = connections(activity);
        // The connect sheet opens expanded on the first visit only.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheetState(activity));
        assertEquals(getString(R.string.my_connections_number, 1, 1), text(list.requireView(), R.id.txt_no_of_connections));
        // Row 0 is the paper card and row 1 the app user, even though the QR connection was made
        // first, so paper cards are listed ahead of app users.
        assertEquals("Ann Lee", text(item(list, R.id.rv_connections, 0), R.id.txt_connection_name));
        assertEquals("Jane Doe", text(item(list, R.id.rv_connections, 1), R.id.txt_connection_name));
        item(list, R.id.rv_connections, 1).performClick();
        View details = waitForScreen(activity, ConnectionDetailsFragment.class).requireView();
        waitFor(() -> "Jane Doe".contentEquals(text(details, R.id.tv_user_name_template_one)));
        // On an app user's details, the title view must be hidden.
        assertEquals(View.GONE, details.findViewById(R.id.title).getVisibility());
        activity.onBackPressed();
        waitForScreen(activity, MyConnectionsFragment.class);
        // Coming back is the second visit, so the sheet must now be collapsed.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetState(activity));
    }

    @Test
    public void j21_detailsOfferEmailCallWebsiteAndDirections() {
        Session me = signIn(AppDriver.account(PW));
        // The seeded card has work and personal emails, two phones, a website and an address with
        // coordinates, so every panel has data to act on.
        paperCard(me);
        MainActivity activity = home(me.email);
        View details = openFirst(activity);
        ShadowActivity shadow = shadowOf(activity);

        // Each panel button is tapped once to use it and a second time before the next panel is
        // used; btn_action starts that panel's intent.
        click(details, R.id.btn_email);
        click(details, R.id.btn_action);
        // The started intent wraps the ACTION_SEND intent in EXTRA_INTENT, the way a chooser
        // carries it.
        Intent email = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("ann@lee.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(details, R.id.btn_email);

        click(details, R.id.btn_phone);
        // The second phone option is the personal number seeded by paperCard, so the dial intent
        // uses it rather than the work number.
        click(details, R.id.radio_btn_second_option);
        click(details, R.id.btn_action);
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+15550002222", call.getDataString());
        click(details, R.id.btn_phone);

        click(details, R.id.btn_website);
        click(details, R.id.btn_action);
        assertEquals("https://www.lee.example", shadow.getNextStartedActivity().getDataString());
        click(details, R.id.btn_website);

        click(details, R.id.btn_address);
        click(details, R.id.btn_directions);
        Intent maps = shadow.getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        // The coordinates 40.5 and -73.25, seeded as strings, come back formatted with six
        // decimals in the daddr query: 40.500000,-73.250000.
        assertTrue(maps.getDataString(), maps.getDataString().contains("daddr=40.500000,-73.250000"));
    }

    @Test
    public void j22_notesAreSavedAndShownAgain() {
        Session me = signIn(AppDriver.account(PW));
        paperCard(me);
        MainActivity activity = home(me.email);
        View details = openFirst(activity);
        type(details, R.id.et_notes, "Met at the fair");
        // With notes typed, btn_done must read as the save string.
        assertEquals(getString(R.string.save), text(details, R.id.btn_done));
        click(details, R.id.btn_done);
        // Saving returns to the list, and reopening the same row must load the note again.
        MyConnectionsFragment list = waitForScreen(activity, MyConnectionsFragment.class);
        item(list, R.id.rv_connections, 0).performClick();
        View again = waitForScreen(activity, ConnectionDetailsFragment.class).requireView();
        waitFor(() -> "Met at the fair".contentEquals(text(again, R.id.et_notes)));
    }

    @Test
    public void j23_removedConnectionLeavesTheList() {
        Session me = signIn(AppDriver.account(PW));
        paperCard(me);
        MainActivity activity = home(me.email);
        // Removing from details must return to the list with both counts at zero and a
        // connection_removed toast.
        click(openFirst(activity), R.id.btn_remove_connection);
        MyConnectionsFragment list = waitForScreen(activity, MyConnectionsFragment.class);
        waitFor(() -> getString(R.string.my_connections_number, 0, 0).contentEquals(text(list.requireView(), R.id.txt_no_of_connections)));
        assertEquals(getString(R.string.connection_removed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j24_followUpsAreRenamedDatedInUtcAndCheckedOrUnchecked() {
        // The default zone is set to New York so the local-to-UTC shift is not zero; the finally
        // block restores it for later tests in the same JVM.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Session me = signIn(AppDriver.account(PW));
            paperCard(me);
            MainActivity activity = home(me.email);
            // Adding a follow-up from details opens the follow-up list; tapping the first row's
            // title opens the rename form.
            click(openFirst(activity), R.id.btn_add_follow_up);
            FollowUpsListFragment list = waitForScreen(activity, FollowUpsListFragment.class);
            item(list, R.id.rv_followup_list, 0).findViewById(R.id.tv_followUpTitle).performClick();
            View rename = waitForScreen(activity, FollowUpDateFragment.class).requireView();
            type(rename, R.id.et_followupName, "Send the proposal");
            click(rename, R.id.btn_save_followupName);
            FollowUpsListFragment renamed = waitForScreen(activity, FollowUpsListFragment.class);
            assertEquals("Send the proposal", text(item(renamed, R.id.rv_followup_list, 0), R.id.tv_followUpTitle));

            item(renamed, R.id.rv_followup_list, 0).findViewById(R.id.btn_date_time).performClick();
            View date = waitForScreen(activity, FollowUpDateFragment.class).requireView();
            // Two days ahead keeps the date after the app's own now, which AppDriver.launch moves
            // ten minutes past the real clock.
            LocalDate day = LocalDate.now().plusDays(2);
            click(date, R.id.et_date);
            DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months are zero-based, so getMonthValue() - 1 passes March as 2.
            datePicker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
            datePicker.getButton(Dialog.BUTTON_POSITIVE).performClick();
            click(date, R.id.et_time);
            TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            timePicker.updateTime(9, 30);
            timePicker.getButton(Dialog.BUTTON_POSITIVE).performClick();
            // Saving asks first about reminders and then about calendar access. The waitFor
            // between the two allowDialog calls makes sure the second tap lands on the calendar
            // dialog and not on the reminders one.
            click(date, R.id.btn_save_followup_date);
            allowDialog(); // reminders
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_permission_title) != null
                    && getString(R.string.calendar_permission_title).contentEquals(
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_permission_title)).getText()));
            allowDialog(); // calendar
            grantRequested(activity);
            waitForScreen(activity, FollowUpsListFragment.class);

            // The expected text is the local 9:30 moved to UTC in dd-MM-yyyy HH:mm; in New York
            // that gives 13:30 under daylight time and 14:30 otherwise.
            String utc = LocalDateTime.of(day, java.time.LocalTime.of(9, 30)).atZone(ZoneId.systemDefault())
                    .withZoneSameInstant(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm"));
            JsonObject followUp = followUps(me).get(0).getAsJsonObject();
            assertEquals(utc, followUp.get("follow_up_datetime").getAsString());
            // Saving a date must also mark the follow-up as checked on the backend.
            assertTrue(followUp.get("checked").getAsBoolean());
            // The calendar event is the first insert recorded by the content resolver's shadow.
            ContentValues event = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
            assertEquals("Send the proposal", event.getAsString(CalendarContract.Events.TITLE));
            // The event starts on the chosen local minute.
            assertEquals(java.time.ZonedDateTime.of(day, java.time.LocalTime.of(9, 30), ZoneId.systemDefault()).toEpochSecond() * 1000,
                    (long) event.getAsLong(CalendarContract.Events.DTSTART));

            activity.onBackPressed();
            // Back from the follow-up list reaches details, whose checklist must show that same
            // follow-up as checked.
            ConnectionDetailsFragment details = waitForScreen(activity, ConnectionDetailsFragment.class);
            CheckBox first = item(details, R.id.rv_follow_up_checklist, 0).findViewById(R.id.check_box_followUp);
            assertTrue(first.isChecked());
            // Unchecking sends the change, and the backend's checked flag must turn false.
            first.performClick();
            waitFor(() -> !followUps(me).get(0).getAsJsonObject().get("checked").getAsBoolean());
            // Tapping the second row's box must open the date form with its date-time section
            // visible.
            item(details, R.id.rv_follow_up_checklist, 1).findViewById(R.id.check_box_followUp).performClick();
            assertEquals(View.VISIBLE, waitForScreen(activity, FollowUpDateFragment.class).requireView()
                    .findViewById(R.id.layout_followupDateTime).getVisibility());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    // ---- rules and branches ----

    @Test
    public void scannedCodeThatIsNoUserIdShowsInvalidDataAndIsNotKept() throws Exception {
        Session me = signIn(AppDriver.account(PW));
        MainActivity activity = AppDriver.launch();
        CardScanOCRFragment scanner = scanner(activity);
        click(scanner.requireView(), R.id.btn_qrCode);
        // The scanned text is a redirection link that carries no user id, so the app must toast
        // invalid_data and stay on the scanner.
        scanner.handleResult(new Result("https://api.cardlink.example/redirection_app/abc", null, null, null));
        assertEquals(getString(R.string.invalid_data), ShadowToast.getTextOfLatestToast());
        assertTrue(screen(activity) instanceof CardScanOCRFragment);
        // A paper card typed afterwards is the pending connection, added after signing in.
        click(scanner.requireView(), R.id.btn_paper_card);
        // waitForScreen returns the scanner instance shown at that moment, which
        // typePaperCardAndSignIn uses for its camera_layout tap.
        typePaperCardAndSignIn(activity, waitForScreen(activity, CardScanOCRFragment.class), me);
    }

    @Test
    public void qrModeClosesTheOcrCameraAndLeavingClosesTheQrCamera() {
        Session me = signIn(AppDriver.account(PW));
        MainActivity activity = home(me.email);
        CardScanOCRFragment scanner = scanner(activity);
        // The OCR preview surface is the first child of my_preview. The fake holder does not call
        // its callbacks by itself, so each callback gets surfaceCreated to open the OCR camera.
        SurfaceView surface = (SurfaceView) ((ViewGroup) scanner.requireView().findViewById(R.id.my_preview)).getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The private cameraSource and its camera field are read by reflection; a non-null camera
        // means the OCR camera is open.
        Object ocr = field(scanner, CardScanOCRFragment.class, "cameraSource");
        assertNotNull(field(ocr, CameraSource.class, "camera"));
        click(scanner.requireView(), R.id.btn_qrCode);
        // Switching to QR mode must release the OCR camera, leaving the field null.
        assertNull(field(ocr, CameraSource.class, "camera"));
        View qr = scanner.requireView().findViewById(R.id.zxing_scanner_view);
        // The QR view opens its camera later, so its wrapper field is polled until it is set.
        waitFor(() -> field(qr, BarcodeScannerView.class, "mCameraWrapper") != null);
        activity.onBackPressed();
        waitForScreen(activity, HomeFragment.class);
        // Leaving the scanner for home must clear the QR view's camera wrapper as well.
        assertNull(field(qr, BarcodeScannerView.class, "mCameraWrapper"));
    }

    @Test
    public void ocrLinesFillNameTitlePhoneWebsiteAndEmail() throws Exception {
        Session me = signIn(AppDriver.account(PW));
        MainActivity activity = home(me.email);
        CardScanOCRFragment scanner = scanner(activity);
        // Punctuated lines are not names; a third word line changes neither name nor title; the
        // phone and email keep their spaces; the last website wins.
        recognize(scanner, "Acme Corp.\nMax Muster\nHead of Sales\nBerlin\n+49 30 1234567\n"
                + "http://old.example\nhttps://muster.example/team\nmax @ muster.example");
        click(scanner.requireView(), R.id.camera_layout);
        View form = waitForScreen(activity, FirstBussinesCardFragment.class).requireView();
        assertEquals("Max Muster", text(form, R.id.et_user_name));
        assertEquals("Head of Sales", text(form, R.id.et_user_title));
        assertEquals("+49 30 1234567", text(form, R.id.et_phone_number));
        // Two website lines are read, and the later https one must be the value kept.
        assertEquals("https://muster.example/team", text(form, R.id.et_company_website));
        assertEquals("max @ muster.example", text(form, R.id.et_user_email));
    }

    @Test
    public void unchangedNotesAreNotSent() {
        Session me = signIn(AppDriver.account(PW));
        // paperCard returns the new card's id, which builds the per-card path used by the PUT and
        // by the final check.
        int card = paperCard(me);
        MainActivity activity = home(me.email);
        View details = openFirst(activity);
        // Another device changes the notes meanwhile; "Done" on unchanged text sends nothing.
        send(me, "PUT", "connections/" + card + "/paper_card_connection", json("{\"notes\":\"from elsewhere\"}"));
        click(details, R.id.btn_done);
        waitForScreen(activity, MyConnectionsFragment.class);
        // The backend must still hold the other device's text; a send from Done would have
        // replaced it with whatever the screen loaded before the PUT.
        assertEquals("from elsewhere", get(me, "connections/" + card + "/paper_card_connection")
                .getAsJsonObject("connection_details").get("notes").getAsString());
    }

    @Test
    public void expiredSessionOnConnectionsReturnsToTheLandingScreen() {
        Session me = signIn(AppDriver.account(PW));
        MainActivity activity = home(me.email);
        // The in-memory token is swapped for one the server refuses, so the next authorized call
        // fails.
        AppDataHolder.getInstance().setAuthToken("Bearer expired");
        ((BottomNavigationView) screen(activity).requireView().findViewById(R.id.bottom_navigation))
                .setSelectedItemId(R.id.navigation_connections);
        // The failing connections request must lead to NoInfoFragment and clear the stored email.
        waitForScreen(activity, NoInfoFragment.class);
        assertNull(new PreferenceHelper(RuntimeEnvironment.getApplication()).getEmail());
    }

    @Test
    public void onlyPersonalPhoneAndEmailArePreselectedAndUsed() {
        Session me = signIn(AppDriver.account(PW));
        // This card has only a personal email and a personal phone, so the test checks that the
        // phone panel preselects the second option and that each action uses the personal value.
        send(me, "POST", "paper_card_user_advanced", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("name", "Ann Lee").addFormDataPart("person_email", "ann@home.example")
                .addFormDataPart("personal_phone_number", "+15550002222").build());
        MainActivity activity = home(me.email);
        View details = openFirst(activity);
        click(details, R.id.btn_phone);
        assertTrue(((RadioButton) details.findViewById(R.id.radio_btn_second_option)).isChecked());
        click(details, R.id.btn_action);
        assertEquals("tel:+15550002222", shadowOf(activity).getNextStartedActivity().getDataString());
        click(details, R.id.btn_phone);
        click(details, R.id.btn_email);
        click(details, R.id.btn_action);
        assertEquals("ann@home.example", shadowOf(activity).getNextStartedActivity()
                .<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void eachPanelOpensWithItsFirstOptionCheckedAndUsed() {
        Session me = signIn(AppDriver.account(PW));
        paperCard(me);
        MainActivity activity = home(me.email);
        View details = openFirst(activity);
        click(details, R.id.btn_phone);
        // The second phone option is picked and the panel closed. The email panel opened next must
        // start on its first option, so a choice made in one panel does not carry into the next.
        click(details, R.id.radio_btn_second_option);
        click(details, R.id.btn_phone);
        click(details, R.id.btn_email);
        assertTrue(((RadioButton) details.findViewById(R.id.radio_btn_first_option)).isChecked());
        click(details, R.id.btn_action);
        assertEquals("ann@lee.example", shadowOf(activity).getNextStartedActivity()
                .<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void connectionsListLeftBeforeItLoadsShowsNoErrorAndLoadsOnReturn() {
        Session me = signIn(AppDriver.account(PW));
        paperCard(me);
        MainActivity activity = home(me.email);
        backCamera();
        // Camera access is pre-granted so that the add-connection button opens the scanner with no
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        synchronized (AppDriver.server()) { // the server holds the list request meanwhile
            ((BottomNavigationView) screen(activity).requireView().findViewById(R.id.bottom_navigation))
                    .setSelectedItemId(R.id.navigation_connections);
            waitForScreen(activity, MyConnectionsFragment.class);
            click(activity.findViewById(R.id.bottom_sheet_layout), R.id.addConnection_button);
            waitForScreen(activity, CardScanOCRFragment.class);
        }
        // Once the lock is released, the held request answers. About 1.5 seconds of looper driving
        // gives any late error toast time to show, and none may appear.
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertNull(ShadowToast.getLatestToast());
        activity.onBackPressed();
        MyConnectionsFragment list = waitForScreen(activity, MyConnectionsFragment.class);
        // On return the list loads with counts 0 and 1, matching no app user and the one seeded
        // paper card.
        waitFor(() -> getString(R.string.my_connections_number, 0, 1).contentEquals(text(list.requireView(), R.id.txt_no_of_connections)));
    }

    @Test
    public void paperCardRowsKeepTheirLabelsWhenAQrRowsViewIsReused() {
        Session them = signIn(AppDriver.account(PW));
        Session me = signIn(AppDriver.account(PW));
        // Six paper cards and one QR user make seven rows, and the app user is last at position 6
        // because paper cards come first.
        for (int i = 0; i < 6; i++) paperCard(me);
        connectByQr(me, them.id);
        MainActivity activity = home(me.email);
        RecyclerView list = connections(activity).requireView().findViewById(R.id.rv_connections);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);
        // The user scrolls down to the app user and back up through the paper cards.
        for (int step = 0; step <= 12; step++) {
            // Steps 0 to 6 scroll down to positions 0 to 6, and steps 7 to 12 map to 12 - step,
            // walking back up; for example, step 9 gives position 3.
            int position = step <= 6 ? step : 12 - step;
            list.scrollToPosition(position);
            // A 60-pixel viewport keeps few rows attached, so moving through the list recycles row
            // views between the two row kinds.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 60);
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            int shown = row.findViewById(R.id.txt_pending_user).getVisibility();
            // Only paper card rows, positions 0 to 5, show the pending label; at position 6, the
            // app user, it must be gone.
            assertEquals("row " + position, position < 6 ? View.VISIBLE : View.GONE, shown);
        }
    }

    @Test
    public void connectionFollowUpsOnAnExpiredSessionReturnToTheLandingScreen() {
        Session me = signIn(AppDriver.account(PW));
        paperCard(me);
        MainActivity activity = home(me.email);
        View details = openFirst(activity);
        // The token goes bad only after details have loaded, so the follow-up request is the one
        // that fails and must send the user to the landing screen.
        AppDataHolder.getInstance().setAuthToken("Bearer expired");
        click(details, R.id.btn_add_follow_up);
        waitForScreen(activity, NoInfoFragment.class);
        assertNull(new PreferenceHelper(RuntimeEnvironment.getApplication()).getEmail());
    }

    // ---- helpers ----

    private record Session(String email, String auth, int id) {}

    /**
     * Formats with the app's own resources, so assertions compare against the same text the app
     * shows under the test locale.
     */
    private static String getString(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /**
     * The cast requires the id to name a TextView or subclass; the CharSequence becomes a String
     * so assertEquals compares content.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Stores credentials, launches, and waits for HomeFragment, so each caller starts on home with
     * the app signed in using PW.
     */
    private static MainActivity home(String email) {
        MainActivity activity = AppDriver.launchSignedIn(email, PW);
        waitForScreen(activity, HomeFragment.class);
        return activity;
    }

    /**
     * A failed sign-in never reaches HomeFragment, so it ends in waitFor's "timed out waiting"
     * error after ten seconds.
     */
    private static void signInThroughForm(MainActivity activity, String email) {
        View login = waitForScreen(activity, LoginFragment.class).requireView();
        type(login, R.id.et_user_email, email);
        type(login, R.id.et_user_password, PW);
        click(login, R.id.btn_login);
        waitForScreen(activity, HomeFragment.class);
    }

    /** Signed out: no text read, the user types the card, saves it, then signs in; Home adds it. */
    private static void typePaperCardAndSignIn(MainActivity activity, CardScanOCRFragment scanner, Session me) {
        // Nothing was recognized, so the form opens with an empty name, as the next line asserts.
        click(scanner.requireView(), R.id.camera_layout);
        View form = waitForScreen(activity, FirstBussinesCardFragment.class).requireView();
        assertEquals("", text(form, R.id.et_user_name));
        type(form, R.id.et_user_name, "Bo Park");
        type(form, R.id.et_user_email, "bo@park.example");
        click(form, R.id.btn_save);
        View card = waitForScreen(activity, LoginToAddConnectionFragment.class).requireView();
        // The initials are the first letters of the two typed words, B and P.
        assertEquals("BP", text(card, R.id.txt_nameInitials));
        click(card, R.id.btn_login);
        signInThroughForm(activity, me.email);
        // Home adds the pending card on another thread, so the backend list is polled until it
        // holds one paper card.
        waitFor(() -> get(me, "connections").getAsJsonArray("paper_card_connections").size() == 1);
        assertEquals("Bo Park", get(me, "connections").getAsJsonArray("paper_card_connections")
                .get(0).getAsJsonObject().get("name").getAsString());
    }

    private static void backCamera() {
        // Registers camera 0 as back-facing in ShadowCamera's static table.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** Camera already allowed: the current screen's btn_scan_card opens the scanner. */
    private static CardScanOCRFragment scanner(MainActivity activity) {
        // Permission is granted up front, so unlike j16 no dialog or system request appears.
        backCamera();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Right after a launch the current screen's view may not exist yet, so the test waits
        // until it holds btn_scan_card before tapping.
        waitFor(() -> screen(activity).getView() != null && screen(activity).requireView().findViewById(R.id.btn_scan_card) != null);
        click(screen(activity).requireView(), R.id.btn_scan_card);
        return waitForScreen(activity, CardScanOCRFragment.class);
    }

    /**
     * Waits for a showing dialog and taps its positive permission button; the final waitFor(() ->
     * true) idles the looper once, so work posted by the tap runs before the caller goes on.
     */
    private static void allowDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_permission_positive).performClick();
        waitFor(() -> true);
    }

    /** The user allows what the app just asked the system for. */
    private static void grantRequested(MainActivity activity) {
        // The request is polled because it may be made in posted work. Its permissions are then
        // granted both to the shadow application and through the activity's result callback.
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // Every entry becomes PERMISSION_GRANTED, so a one-permission request gives the array {0}.
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        waitFor(() -> true);
    }

    /** The QR image the app makes for a user, read back as a scanner reads it. */
    private static Result qrOf(MainActivity activity, int userId) throws Exception {
        // generateQrCode draws into a throwaway ImageView. Its bitmap's pixels, width times height
        // ints, are decoded by ZXing into the Result a scanner would hand to handleResult.
        ImageView image = new ImageView(activity);
        activity.generateQrCode(userId, image);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
    }

    /** Hands text to the scanner's OCR processor as the recognizer hands what it reads. */
    @SuppressWarnings("unchecked")
    private static void recognize(CardScanOCRFragment scanner, String text) throws Exception {
        // Two reflective reads reach the processor: textRecognizer on the fragment, then the
        // processor field declared on Detector, which that recognizer is cast to here.
        Field recognizer = CardScanOCRFragment.class.getDeclaredField("textRecognizer");
        recognizer.setAccessible(true);
        Field processor = Detector.class.getDeclaredField("processor");
        processor.setAccessible(true);
        SparseArray<TextBlock> blocks = new SparseArray<>();
        // All text goes into a single block at key 0, so splitting it into lines is left to the
        // processor.
        blocks.put(0, new TextBlock(text));
        ((Detector.Processor<TextBlock>) processor.get(recognizer.get(scanner))).receiveDetections(new Detector.Detections<>(blocks));
    }

    /**
     * Reads a field declared on type, which may be a superclass of owner's class; any reflection
     * failure becomes an AssertionError carrying its cause.
     */
    private static Object field(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int sheetState(MainActivity activity) {
        // The behavior is looked up from the bottom sheet view on each call, so the state returned
        // is the current one.
        return BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet_layout)).getState();
    }

    private static MyConnectionsFragment connections(MainActivity activity) {
        ((BottomNavigationView) screen(activity).requireView().findViewById(R.id.bottom_navigation))
                .setSelectedItemId(R.id.navigation_connections);
        MyConnectionsFragment list = waitForScreen(activity, MyConnectionsFragment.class);
        // A non-empty count text shows the list request has answered, so rows are ready for item.
        waitFor(() -> text(list.requireView(), R.id.txt_no_of_connections).length() > 0);
        return list;
    }

    private static View openFirst(MainActivity activity) {
        // Opens row 0 and waits for the seeded card's name. Callers must seed a paper card first,
        // and because paper cards are listed first, row 0 is that card.
        item(connections(activity), R.id.rv_connections, 0).performClick();
        View details = waitForScreen(activity, ConnectionDetailsFragment.class).requireView();
        waitFor(() -> "Ann Lee".contentEquals(text(details, R.id.tv_user_name_template_one)));
        return details;
    }

    /** A list row as the user sees it, after the list was laid out. */
    private static View item(Fragment screen, int listId, int position) {
        RecyclerView list = screen.requireView().findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // Measuring at 1080 by 5000 pixels and laying out lets the RecyclerView bind enough rows
        // for findViewHolderForAdapterPosition to find the requested one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // ---- the backend, as another device of the same user sees it ----

    private static Session signIn(String email) {
        JsonObject answer = AppDriver.signIn(email, PW);
        // The token comes from the response's Authorization header, copied under "token" by
        // AppDriver.call, and the id from the user object.
        return new Session(email, answer.get("token").getAsString(), answer.getAsJsonObject("user").get("id").getAsInt());
    }

    private static JsonObject send(Session session, String method, String path, RequestBody body) {
        // Each call carries this session's token and must succeed; otherwise AppDriver.call throws
        // with the status and body.
        return AppDriver.call(session.auth, method, path, body);
    }

    private static JsonObject get(Session session, String path) {
        return send(session, "GET", path, null);
    }

    private static void connectByQr(Session session, int userId) {
        // userId is an int, so the JSON is built by concatenation without quoting.
        send(session, "POST", "user/add/connection/qr", json("{\"connection_id\":" + userId + "}"));
    }

    private static int paperCard(Session session) {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("name", "Ann Lee").addFormDataPart("role", "Designer")
                .addFormDataPart("email", "ann@lee.example").addFormDataPart("person_email", "ann@home.example")
                .addFormDataPart("phone_number", "+15550001111").addFormDataPart("personal_phone_number", "+15550002222")
                .addFormDataPart("company_name", "Lee Studio").addFormDataPart("company_website", "www.lee.example")
                .addFormDataPart("personal_address_name", "Main Street 1").addFormDataPart("personal_address_details", "Springfield")
                .addFormDataPart("personal_address_latitude", "40.5").addFormDataPart("personal_address_longitude", "-73.25")
                .build();
        // The new card's id is read from new_connection in the answer; the fields above are the
        // values that j21 and the other detail tests assert.
        return send(session, "POST", "paper_card_user_advanced", body).getAsJsonObject("new_connection").get("id").getAsInt();
    }

    private static JsonArray followUps(Session session) {
        // Follow-ups are read from the first paper card in the list, which is the only card in
        // j24's account.
        int card = get(session, "connections").getAsJsonArray("paper_card_connections").get(0).getAsJsonObject().get("id").getAsInt();
        return get(session, "connections/" + card + "/paper_card_connection").getAsJsonObject("connection_details").getAsJsonArray("follow_ups");
    }
}
