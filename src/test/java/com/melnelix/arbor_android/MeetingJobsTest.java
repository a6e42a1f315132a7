/*
 * Runs the meeting flows end to end against a live backend reached through AppDriver. Each test
 * first builds accounts, connections and meetings over HTTP, as another client would, then
 * launches the app signed in. It moves through screens by clicking views and by binding list rows
 * by hand. It checks both what each screen shows and what the server stored. The JVM default time
 * zone is switched to Asia/Kolkata in setUp and restored in tearDown, so every local/UTC
 * conversion in these tests depends on that order. A few tests hold the server object's lock to
 * delay answers or force time-outs.
 */
package com.melnelix.arbor_android;

import static com.melnelix.arbor_android.AppDriver.call;
import static com.melnelix.arbor_android.AppDriver.click;
import static com.melnelix.arbor_android.AppDriver.json;
import static com.melnelix.arbor_android.AppDriver.type;
import static com.melnelix.arbor_android.AppDriver.waitFor;
import static com.melnelix.arbor_android.AppDriver.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.zxing.Result;
import com.melnelix.arbor_android.Util.AppDataHolder;
import com.melnelix.arbor_android.Util.PreferenceHelper;
import com.melnelix.arbor_android.activity.MainActivity;
import com.melnelix.arbor_android.fragment.CardScanOCRFragment;
import com.melnelix.arbor_android.fragment.ConnectionDetailsFragment;
import com.melnelix.arbor_android.fragment.EditMeetingDetailsFragment;
import com.melnelix.arbor_android.fragment.FollowUpDateFragment;
import com.melnelix.arbor_android.fragment.FollowUpsListFragment;
import com.melnelix.arbor_android.fragment.HomeFragment;
import com.melnelix.arbor_android.fragment.LocationFragment;
import com.melnelix.arbor_android.fragment.MyConnectionsFragment;
import com.melnelix.arbor_android.fragment.MyMeetingsFragment;
import com.melnelix.arbor_android.fragment.NewMeetingFragment;
import com.melnelix.arbor_android.fragment.NoInfoFragment;
import com.melnelix.arbor_android.fragment.SchedueledMeetingConfirmationFragment;
import com.melnelix.arbor_android.fragment.StartMeetingFragment;
import com.melnelix.arbor_android.fragment.ViewMeetingDetailsFragment;
import com.melnelix.arbor_android.model.Meeting;

import java.lang.reflect.Field;

import java.time.Instant;
import java.util.List;
import java.util.TimeZone;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Meeting jobs J25-J29 from launch, on a device at UTC+05:30 so that local time and UTC differ. */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {
    /**
     * Every account the tests create shares this password, and signIn and launchSignedIn are
     * called with it.
     */
    private static final String PW = "secret123";
    /**
     * Holds the default zone that was in effect before the test, so tearDown can put it back and
     * other tests in the same JVM do not keep running at +05:30.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        // Asia/Kolkata is UTC+05:30 with no daylight saving. For example, 09:30 local on
        // 24-12-2030 is 04:00 UTC, and 10:00 UTC on 01-01-2020 shows as 15:30 local.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // Granted up front, so the app's calendar insert and camera scan run without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void startNowFromHomeThenRunAndSaveShowsTheDetails() {
        String me = AppDriver.account(PW);
        // other is the first connection's user id. It is expected to come first in the saved
        // participants and in the ids the screen sends.
        int other = connect(me, AppDriver.account(PW));
        MainActivity a = AppDriver.launchSignedIn(me, PW);
        click(waitForScreen(a, HomeFragment.class).requireView(), R.id.btn_new_meeting);
        View form = fillForm(a, "Kickoff");
        type(form, R.id.et_goals, "Agree the plan");
        type(form, R.id.et_notes, "Bring slides");
        click(form, R.id.btn_add_participant);
        // row builds a detached view holder through the adapter, so ticking its check box and
        // clicking its button go through the adapter's own listeners.
        View pick = row(form, R.id.rv_show_participants, 0);
        ((CheckBox) pick.findViewById(R.id.check_box_participants)).setChecked(true);
        click(pick, R.id.btn_add_participant);
        // Confirms that exactly one picked participant reaches the picture strip before the
        // meeting is started.
        assertEquals(1, ((RecyclerView) form.findViewById(R.id.rv_participants_pictures)).getAdapter().getItemCount());
        click(form, R.id.btn_startMeeting);

        // J27: add a connection with the picker, tick a follow-up and date it, then goals and notes, then save.
        View run = running(a, "Kickoff");
        // The meeting that was just started is read back as the first entry under
        // previous_meetings, which gives the id that later server checks need.
        int id = meetings(me).getAsJsonArray("previous_meetings").get(0).getAsJsonObject().get("id").getAsInt();
        int third = connect(me, AppDriver.account(PW));
        click(run, R.id.btn_addParticipant);
        // Picks position 1 because the picker lists both connections and position 0 is other, who
        // is already in the meeting.
        View added = row(run, R.id.rv_show_participants, 1);
        ((CheckBox) added.findViewById(R.id.check_box_participants)).setChecked(true);
        click(added, R.id.btn_add_participant);
        // Waits until the server lists two users, which shows the new participant is stored at
        // once rather than only on the final save.
        waitFor(() -> meeting(me, id).getAsJsonObject("meeting_participants_attributes").getAsJsonArray("users").size() == 2);
        assertEquals("Agree the plan", text(run, R.id.et_addMeetingGoals));
        assertEquals("Bring slides", text(run, R.id.et_notes));
        // Stores notification permission as granted before the follow-up is ticked; ticking it is
        // then expected to open FollowUpDateFragment.
        new PreferenceHelper(a).setNotificationPermission(true);
        ((CheckBox) row(run, R.id.rv_follow_up_checklist, 0).findViewById(R.id.check_box_followUp)).setChecked(true);
        View date = waitForScreen(a, FollowUpDateFragment.class).requireView();
        type(date, R.id.et_date, "20-12-2030");
        type(date, R.id.et_time, " 10:00");
        click(date, R.id.btn_save_followup_date);
        View again = running(a, "Kickoff");
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.rv_participants_pictures)).getAdapter().getItemCount());
        // Keeps the running-screen fragment so that, after saving, sentUsers can read the meeting
        // object the save sent.
        StartMeetingFragment runScreen = waitForScreen(a, StartMeetingFragment.class);
        type(again, R.id.et_addMeetingGoals, "Plan agreed");
        type(again, R.id.et_notes, "Ship in May");
        click(again, R.id.btn_save_meeting);
        // The ids are in the order they were added: the connection picked on the form first, then
        // the one added while running.
        assertEquals(List.of(other, third), sentUsers(runScreen));

        // J28: the details show what was saved, with only the checked follow-up.
        View details = waitForScreen(a, ViewMeetingDetailsFragment.class).requireView();
        waitFor(() -> "Kickoff".equals(text(details, R.id.tv_meeting_title)));
        assertEquals("Plan agreed", text(details, R.id.txt_add_goals));
        assertEquals("Ship in May", text(details, R.id.tv_notes));
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.rv_participants_pictures)).getAdapter().getItemCount());
        // One follow-up row is shown on the details screen, matching the single follow-up that was
        // ticked.
        assertEquals(1, ((RecyclerView) details.findViewById(R.id.rv_follow_up_checklist)).getAdapter().getItemCount());
        JsonObject saved = meetings(me).getAsJsonArray("previous_meetings").get(0).getAsJsonObject();
        assertEquals("Plan agreed", saved.get("brief").getAsString());
        assertEquals("1", saved.get("follow_up").getAsString());
        // The server keeps the participant picked on the form as the first user.
        assertEquals(other, meeting(me, saved.get("id").getAsInt()).getAsJsonObject("meeting_participants_attributes")
                .getAsJsonArray("users").get(0).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void scheduleFromTheMeetingsListThenListItInLocalTime() {
        String me = AppDriver.account(PW);
        MainActivity a = AppDriver.launchSignedIn(me, PW);
        meetingsList(a);
        click(waitForScreen(a, MyMeetingsFragment.class).requireView(), R.id.btn_new_meeting);
        View form = fillForm(a, "Board review");
        ((RadioButton) form.findViewById(R.id.radio_btn_schedule)).setChecked(true);
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_meeting_date_time).getVisibility());
        click(form, R.id.et_date);
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 11 is December and the field reads
        // 24-12-2030.
        day.updateDate(2030, 11, 24);
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(form, R.id.et_time);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both picker results are checked in one string: date "24-12-2030" followed by time "
        // 09:30".
        assertEquals("24-12-2030 09:30", text(form, R.id.et_date) + text(form, R.id.et_time));
        type(form, R.id.et_goals, "Budget");
        click(form, R.id.btn_startMeeting);

        View done = waitForScreen(a, SchedueledMeetingConfirmationFragment.class).requireView();
        waitFor(() -> "Board review".equals(text(done, R.id.tv_meeting_title)));
        assertEquals("24-12-2030 09:30", text(done, R.id.tv_date_time));
        assertEquals("Budget", text(done, R.id.txt_add_goals));
        assertEquals(a.getString(R.string.meeting_scheduled), ShadowToast.getTextOfLatestToast());
        // The first insert the app made through its content resolver is expected to be the
        // calendar event.
        ShadowContentResolver.InsertStatement event = shadowOf(a.getContentResolver()).getInsertStatements().get(0);
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getUri());
        assertEquals("Board review", event.getContentValues().getAsString(CalendarContract.Events.TITLE));
        // Start times are compared in whole minutes, because both sides are divided by 60000. The
        // expected value, 09:30 local at +05:30, is 04:00 UTC.
        long start = Instant.parse("2030-12-24T04:00:00Z").toEpochMilli() / 60000;
        assertEquals(start, event.getContentValues().getAsLong(CalendarContract.Events.DTSTART) / 60000);

        // The server holds UTC; J25 lists it in local time, and a past meeting under previous.
        JsonObject upcoming = meetings(me).getAsJsonArray("upcomming_meetings").get(0).getAsJsonObject();
        // The server stores the meeting time as UTC text: 09:30 local minus 05:30 gives 04:00.
        assertEquals("24-12-2030 04:00", upcoming.get("meeting_time").getAsString());
        // Created directly with a 2020 UTC time, so the server lists it under previous meetings.
        createMeeting(me, "Retro", "01-01-2020 10:00");
        click(done, R.id.btn_home);
        View list = meetingsList(a);
        View next = row(list, R.id.rv_upcoming_meetings, 0);
        assertEquals("Board review", text(next, R.id.txt_meeting_title));
        // The list turns the stored 04:00 UTC back into 09:30 local time.
        assertEquals("24-12-2030 09:30", text(next, R.id.txt_date_time));
        assertEquals("Retro", text(row(list, R.id.rv_previous_meetings, 0), R.id.txt_meeting_title));
        // Start on an upcoming row must open the running screen for that same meeting.
        click(next, R.id.btn_startMeeting);
        running(a, "Board review");
    }

    @Test
    public void viewThenEditAPreviousMeeting() {
        String me = AppDriver.account(PW);
        int other = connect(me, AppDriver.account(PW));
        // Created at 10:00 UTC, so the app should show it as 15:30 local.
        int id = createMeeting(me, "Retro", "01-01-2020 10:00");
        MainActivity a = AppDriver.launchSignedIn(me, PW);
        click(row(meetingsList(a), R.id.rv_previous_meetings, 0), R.id.btn_see_participants);
        View details = waitForScreen(a, ViewMeetingDetailsFragment.class).requireView();
        waitFor(() -> "Retro".equals(text(details, R.id.tv_meeting_title)));
        assertEquals("01-01-2020 15:30", text(details, R.id.tv_date_time));
        // The participant section stays hidden while the meeting has no participants.
        assertEquals(View.GONE, details.findViewById(R.id.layout_meetingParticipants).getVisibility());
        click(details, R.id.btn_edit_meeting);

        View edit = waitForScreen(a, EditMeetingDetailsFragment.class).requireView();
        waitFor(() -> "Retro".equals(text(edit, R.id.tv_meeting_title)));
        click(edit, R.id.btn_add_participant);
        View pick = row(edit, R.id.rv_showParticipants, 0);
        ((CheckBox) pick.findViewById(R.id.check_box_participants)).setChecked(true);
        click(pick, R.id.btn_add_participant);
        // One user on the server shows that the pick is saved while still on the edit screen.
        waitFor(() -> meeting(me, id).getAsJsonObject("meeting_participants_attributes").getAsJsonArray("users").size() == 1);
        // Back from the follow-ups, the picked connection is still shown once and sent once.
        click(edit, R.id.btn_editFollowup);
        waitForScreen(a, FollowUpsListFragment.class);
        // Going back from follow-ups rebuilds the edit screen. The strip count and sentUsers below
        // check that the pick is neither repeated nor lost.
        a.onBackPressed();
        EditMeetingDetailsFragment editing = waitForScreen(a, EditMeetingDetailsFragment.class);
        View back = editing.requireView();
        waitFor(() -> "Retro".equals(text(back, R.id.tv_meeting_title)));
        assertEquals(1, ((RecyclerView) back.findViewById(R.id.rv_participants_pictures)).getAdapter().getItemCount());
        type(back, R.id.et_notes, "Went well");
        click(back, R.id.btn_save_meeting);

        View shown = waitForScreen(a, ViewMeetingDetailsFragment.class).requireView();
        waitFor(() -> "Went well".equals(text(shown, R.id.tv_notes)));
        assertEquals("01-01-2020 15:30", text(shown, R.id.tv_date_time));
        JsonObject saved = meeting(me, id);
        // Saving the edit must send the time back unchanged in UTC, not the 15:30 local text it
        // displayed.
        assertEquals("01-01-2020 10:00", saved.get("meeting_time").getAsString());
        assertEquals(other, saved.getAsJsonObject("meeting_participants_attributes").getAsJsonArray("users")
                .get(0).getAsJsonObject().get("id").getAsInt());
        // editing is the rebuilt fragment, so this checks what its save actually sent.
        assertEquals(List.of(other), sentUsers(editing));
    }

    @Test
    public void fromAConnectionWithAScannedParticipantStartsNow() {
        String me = AppDriver.account(PW);
        int known = connect(me, AppDriver.account(PW));
        // This user is not a connection; signing in here only retrieves their id, which the scan
        // then supplies.
        int scanned = signIn(AppDriver.account(PW)).getAsJsonObject("user").get("id").getAsInt();
        MainActivity a = AppDriver.launchSignedIn(me, PW);
        View home = waitForScreen(a, HomeFragment.class).requireView();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_connections);
        // Clicking a detached row runs the adapter's click listener, which is expected to open the
        // connection's card.
        row(waitForScreen(a, MyConnectionsFragment.class).requireView(), R.id.rv_connections, 0).performClick();
        View card = waitForScreen(a, ConnectionDetailsFragment.class).requireView();
        // The card is ready once the name field has any text.
        waitFor(() -> !text(card, R.id.tv_user_name_template_one).isEmpty());
        click(card, R.id.btn_add_to_meeting);

        View form = fillForm(a, "Intro");
        click(form, R.id.btn_scan_card);
        // Passes the scanned text, the user's id as a decimal string, straight to the scan
        // screen's result handler.
        waitForScreen(a, CardScanOCRFragment.class).handleResult(new Result(String.valueOf(scanned), null, null, null));
        View back = waitForScreen(a, NewMeetingFragment.class).requireView();
        // Two participants: the connection carried over from its card, plus the scanned user.
        waitFor(() -> ((RecyclerView) back.findViewById(R.id.rv_participants_pictures)).getAdapter().getItemCount() == 2);
        click(back, R.id.btn_startMeeting);
        running(a, "Intro");
        JsonObject people = meeting(me, meetings(me).getAsJsonArray("previous_meetings").get(0).getAsJsonObject().get("id")
                .getAsInt()).getAsJsonObject("meeting_participants_attributes");
        // Server order follows the order of adding: the known connection first, then the scanned
        // user.
        assertEquals(known, people.getAsJsonArray("users").get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(scanned, people.getAsJsonArray("users").get(1).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void titleLocationDateAndTimeAreRequired() {
        String me = AppDriver.account(PW);
        MainActivity a = AppDriver.launchSignedIn(me, PW);
        click(waitForScreen(a, HomeFragment.class).requireView(), R.id.btn_new_meeting);
        View form = waitForScreen(a, NewMeetingFragment.class).requireView();
        // Clicking start on an empty form is expected to flag both title and location.
        click(form, R.id.btn_startMeeting);
        assertEquals(a.getString(R.string.add_meeting_title_error), error(form, R.id.layout_meetingTitle));
        assertEquals(a.getString(R.string.add_meeting_location_error), error(form, R.id.layout_meetingLocation));

        View filled = fillForm(a, "Plan");
        ((RadioButton) filled.findViewById(R.id.radio_btn_schedule)).setChecked(true);
        click(filled, R.id.btn_startMeeting);
        // With schedule chosen and no date or time, both layouts show the date/time error and the
        // separate error text becomes visible.
        assertEquals(a.getString(R.string.date_time_error), error(filled, R.id.layout_date));
        assertEquals(a.getString(R.string.date_time_error), error(filled, R.id.layout_time));
        assertEquals(View.VISIBLE, filled.findViewById(R.id.tv_meetingDateError).getVisibility());
        type(filled, R.id.et_date, "24-12-2030");
        click(filled, R.id.btn_startMeeting);
        // A date without a time still blocks the save. The form stays open and no upcoming meeting
        // reaches the server.
        assertEquals(a.getString(R.string.date_time_error), error(filled, R.id.layout_time));
        assertTrue(AppDriver.screen(a) instanceof NewMeetingFragment);
        assertEquals(0, meetings(me).getAsJsonArray("upcomming_meetings").size());
    }

    @Test
    public void anExpiredSessionLeadsToTheLandingScreen() {
        MainActivity a = AppDriver.launchSignedIn(AppDriver.account(PW), PW);
        waitForScreen(a, HomeFragment.class);
        // Replaces the session token with one the server will reject. The next request, made when
        // the meetings list loads, is expected to send the app back to landing.
        AppDataHolder.getInstance().setAuthToken("Bearer expired");
        meetingsList(a);
        waitForScreen(a, NoInfoFragment.class);
        // Signing out must also clear the stored email.
        assertNull(new PreferenceHelper(a).getEmail());
    }

    @Test
    public void aScheduledMeetingGoesIntoTheDevicesWritableCalendarOnTheMinute() {
        MainActivity a = AppDriver.launchSignedIn(AppDriver.account(PW), PW);
        // The device lists one writable calendar, with id 7.
        shadowOf(a.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public long getLong(int column) { return 7; }
            // close is overridden as a no-op, so the app's close call on the cursor does nothing.
            @Override public void close() {}
        });
        click(waitForScreen(a, HomeFragment.class).requireView(), R.id.btn_new_meeting);
        View form = fillForm(a, "Board review");
        ((RadioButton) form.findViewById(R.id.radio_btn_schedule)).setChecked(true);
        type(form, R.id.et_date, "24-12-2030");
        type(form, R.id.et_time, " 09:30");
        click(form, R.id.btn_startMeeting);
        waitForScreen(a, SchedueledMeetingConfirmationFragment.class);
        ContentValues event = shadowOf(a.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(7L, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        long start = Instant.parse("2030-12-24T04:00:00Z").toEpochMilli();
        assertEquals(start, (long) event.getAsLong(CalendarContract.Events.DTSTART));
        // The event is expected to last exactly one hour, 3,600,000 ms after the start.
        assertEquals(start + 3_600_000, (long) event.getAsLong(CalendarContract.Events.DTEND));
    }

    @Test
    public void leavingTheMeetingsListOrDetailsBeforeTheyLoadThenComingBackShowsThem() {
        String me = AppDriver.account(PW);
        createMeeting(me, "Retro", "01-01-2020 10:00");
        MainActivity a = AppDriver.launchSignedIn(me, PW);
        waitForScreen(a, HomeFragment.class);
        // The backend answers under its own lock: holding it keeps the list loading while new
        // meeting is tapped.
        synchronized (AppDriver.server()) {
            click(meetingsList(a), R.id.btn_new_meeting);
        }
        waitForScreen(a, NewMeetingFragment.class);
        // After the lock is released, the delayed answer arrives while another screen is showing.
        // Coming back must still show the list with no crash.
        pause();
        a.onBackPressed();
        View list = waitForScreen(a, MyMeetingsFragment.class).requireView();
        View previous = row(list, R.id.rv_previous_meetings, 0);
        // Edit is tapped while the details are still loading.
        synchronized (AppDriver.server()) {
            // Both clicks run under the lock, so edit is tapped before the details have loaded.
            click(previous, R.id.btn_see_participants);
            click(AppDriver.screen(a).requireView(), R.id.btn_edit_meeting);
        }
        waitForScreen(a, EditMeetingDetailsFragment.class);
        pause();
        a.onBackPressed();
        View details = waitForScreen(a, ViewMeetingDetailsFragment.class).requireView();
        waitFor(() -> "Retro".equals(text(details, R.id.tv_meeting_title)));
        // Late answers for screens that were left must not end in the unknown-error toast.
        assertFalse(ShadowToast.showedToast(a.getString(R.string.unknown_error)));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void recycledPickerRowsShowAndKeepTheSelection() {
        String me = AppDriver.account(PW);
        connect(me, AppDriver.account(PW));
        connect(me, AppDriver.account(PW));
        MainActivity a = AppDriver.launchSignedIn(me, PW);
        click(waitForScreen(a, HomeFragment.class).requireView(), R.id.btn_new_meeting);
        View form = waitForScreen(a, NewMeetingFragment.class).requireView();
        click(form, R.id.btn_add_participant);
        RecyclerView rv = form.findViewById(R.id.rv_show_participants);
        waitFor(() -> rv.getAdapter() != null);
        RecyclerView.Adapter adapter = rv.getAdapter();
        // Holders are created with view type 0, on the basis that the picker uses a single row
        // type.
        RecyclerView.ViewHolder checked = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(checked, 0);
        ((CheckBox) checked.itemView.findViewById(R.id.check_box_participants)).setChecked(true);
        // A checked row's view shown again for the unselected second connection.
        adapter.bindViewHolder(checked, 1);
        assertFalse(((CheckBox) checked.itemView.findViewById(R.id.check_box_participants)).isChecked());
        // An unchecked row's view shown again for the selected first connection.
        RecyclerView.ViewHolder unchecked = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(unchecked, 1);
        // Bound to 1, then back to 0: the selection is stored per connection, so position 0 shows
        // as ticked again.
        adapter.bindViewHolder(unchecked, 0);
        assertTrue(((CheckBox) unchecked.itemView.findViewById(R.id.check_box_participants)).isChecked());
        // Confirming from another row still adds only the connection that was ticked, so the strip
        // holds one picture.
        click(row(form, R.id.rv_show_participants, 1), R.id.btn_add_participant);
        assertEquals(1, ((RecyclerView) form.findViewById(R.id.rv_participants_pictures)).getAdapter().getItemCount());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void recycledFollowUpRowsShowTheirOwnStateAndOpenNothing() {
        String me = AppDriver.account(PW);
        int id = createMeeting(me, "Sync", "01-01-2030 10:00");
        int done = meeting(me, id).getAsJsonArray("follow_ups").get(0).getAsJsonObject().get("id").getAsInt();
        // Marks the meeting's first follow-up as checked on the server before launch, so position
        // 0 binds as checked.
        call(token(me), "PUT", "follow_ups/" + done, json("{\"follow_up\":{\"checked\":true}}"));
        MainActivity a = AppDriver.launchSignedIn(me, PW);
        click(row(meetingsList(a), R.id.rv_upcoming_meetings, 0), R.id.btn_startMeeting);
        View run = running(a, "Sync");
        RecyclerView rv = run.findViewById(R.id.rv_follow_up_checklist);
        RecyclerView.Adapter adapter = rv.getAdapter();
        // A checked row's view shown again for an unchecked follow-up.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, 0);
        // Binding a holder that showed the checked follow-up to the unchecked one must clear its
        // check box.
        adapter.bindViewHolder(holder, 1);
        assertFalse(((CheckBox) holder.itemView.findViewById(R.id.check_box_followUp)).isChecked());
        // An unchecked row's view shown again for the checked follow-up: no date screen opens.
        RecyclerView.ViewHolder fresh = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(fresh, 1);
        // Rebinding to the checked follow-up sets the box. That must not be treated as a fresh
        // tick, which would open the date screen.
        adapter.bindViewHolder(fresh, 0);
        assertTrue(((CheckBox) fresh.itemView.findViewById(R.id.check_box_followUp)).isChecked());
        // Runs anything the binds posted, so a wrongly opened date screen would show up in the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppDriver.screen(a) instanceof StartMeetingFragment);
        // Binding rows must not write back to the server: the follow-up stays checked.
        assertTrue(meeting(me, id).getAsJsonArray("follow_ups").get(0).getAsJsonObject().get("checked").getAsBoolean());
    }

    @Test
    public void scanningSomeoneAlreadyInTheMeetingLeavesTheNextMeetingEmpty() {
        String me = AppDriver.account(PW);
        int other = connect(me, AppDriver.account(PW));
        int id = createMeeting(me, "Sync", "01-01-2030 10:00");
        // other is already a participant before the app starts, through a direct server update.
        call(token(me), "PUT", "meetings/" + id, json("{\"meeting\":{\"participant_ids\":[" + other + "]}}"));
        MainActivity a = AppDriver.launchSignedIn(me, PW);
        click(row(meetingsList(a), R.id.rv_upcoming_meetings, 0), R.id.btn_startMeeting);
        click(running(a, "Sync"), R.id.btn_scan_card);
        waitForScreen(a, CardScanOCRFragment.class).handleResult(new Result(String.valueOf(other), null, null, null));
        View back = running(a, "Sync");
        RecyclerView strip = back.findViewById(R.id.rv_participants_pictures);
        waitFor(() -> strip.getAdapter() != null);
        // Scanning someone who is already present must not add them a second time, so there is
        // still one picture.
        assertEquals(1, strip.getAdapter().getItemCount());
        a.onBackPressed();
        click(waitForScreen(a, MyMeetingsFragment.class).requireView(), R.id.btn_new_meeting);
        View form = waitForScreen(a, NewMeetingFragment.class).requireView();
        // A new meeting must open with no participants, so people from the meeting just left do
        // not carry over.
        assertEquals(0, ((RecyclerView) form.findViewById(R.id.rv_participants_pictures)).getAdapter().getItemCount());
    }

    @Test
    public void aMeetingThatTimesOutLoadingShowsTheFailureAndSavesNothing() {
        String me = AppDriver.account(PW);
        createMeeting(me, "Retro", "01-01-2020 10:00");
        int id = createMeeting(me, "Sync", "01-01-2030 10:00");
        MainActivity a = AppDriver.launchSignedIn(me, PW);
        View list = meetingsList(a);
        View retro = row(list, R.id.rv_previous_meetings, 0);
        unanswered(() -> click(retro, R.id.btn_see_participants));
        // A details load that times out is reported with the unknown-error toast.
        assertTrue(ShadowToast.showedToast(a.getString(R.string.unknown_error)));
        // Toast counts are recorded here, so each later time-out must add exactly one toast.
        int shown = ShadowToast.shownToastCount();
        unanswered(() -> click(AppDriver.screen(a).requireView(), R.id.btn_edit_meeting));
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        // Saving on an edit screen whose load failed, and below on a running screen whose load
        // failed, must not overwrite the meeting. The title check at the end confirms this.
        click(waitForScreen(a, EditMeetingDetailsFragment.class).requireView(), R.id.btn_save_meeting);
        a.onBackPressed();
        waitForScreen(a, ViewMeetingDetailsFragment.class);
        a.onBackPressed();
        View sync = row(waitForScreen(a, MyMeetingsFragment.class).requireView(), R.id.rv_upcoming_meetings, 0);
        unanswered(() -> click(sync, R.id.btn_startMeeting));
        assertEquals(shown + 2, ShadowToast.shownToastCount());
        click(waitForScreen(a, StartMeetingFragment.class).requireView(), R.id.btn_save_meeting);
        // Gives any save request that was sent time to reach the server before it is read.
        pause();
        assertEquals("Sync", meeting(me, id).get("title").getAsString());
    }

    // ---- screens ----

    /** Home's bottom navigation → the meetings list. */
    private static View meetingsList(MainActivity a) {
        View home = waitForScreen(a, HomeFragment.class).requireView();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_meetings);
        // Idling lets the fragment transaction commit, so screen() returns the list and not home.
        shadowOf(Looper.getMainLooper()).idle();
        return AppDriver.screen(a).requireView();
    }

    /** On the new-meeting screen: a place picked on the map, then the title; returns the form. */
    private static View fillForm(MainActivity a, String title) {
        click(waitForScreen(a, NewMeetingFragment.class).requireView(), R.id.et_meeting_location);
        View picker = waitForScreen(a, LocationFragment.class).requireView();
        // The map view is taken as the container's first child.
        View map = ((ViewGroup) picker.findViewById(R.id.map_container)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same time and the same point, (10, 10), make a tap that picks a
        // place.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        click(picker, R.id.btn_confirm_location);
        View form = waitForScreen(a, NewMeetingFragment.class).requireView();
        // The location field may hold more than the address shown on the picker, so only its start
        // is compared.
        assertTrue(text(form, R.id.et_meeting_location).startsWith(text(picker, R.id.tv_location_address)));
        type(form, R.id.et_meeting_title, title);
        return form;
    }

    /** Waits for the running-meeting screen to show the meeting loaded from the server. */
    private static View running(MainActivity a, String title) {
        View run = waitForScreen(a, StartMeetingFragment.class).requireView();
        waitFor(() -> title.equals(text(run, R.id.tv_meeting_title)));
        return run;
    }

    /** Lets half a second pass on the main looper, so a request sent before it has answered. */
    private static void pause() {
        // Measured in wall-clock time, so the backend, answering outside the looper, has real time
        // to respond while waitFor keeps checking.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Runs the step while the backend answers nothing (it answers under its own lock), until the
     * app's requests time out; then lets the failures reach the screen.
     */
    private static void unanswered(Runnable step) {
        synchronized (AppDriver.server()) {
            step.run();
            // While the lock is held, the main looper is idled every 50 ms for 11 seconds of wall
            // time, so the app's request time-outs can fire and post their failures.
            long end = System.currentTimeMillis() + 11_000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // An interrupt fails the test instead of ending the wait early.
                    throw new AssertionError(e);
                }
            }
        }
        pause();
    }

    /** A list row as the RecyclerView would show it, through the adapter's own view holder. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(View root, int list, int position) {
        RecyclerView rv = root.findViewById(list);
        waitFor(() -> rv.getAdapter() != null);
        RecyclerView.Adapter adapter = rv.getAdapter();
        // The holder is created for the item's own view type at that position, then bound as the
        // RecyclerView would bind it.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The app-user ids the screen's last save sent. */
    private static List<Integer> sentUsers(Fragment screen) {
        try {
            // getDeclaredField only looks at the runtime class, so the given fragment class must
            // itself declare a field named "meeting" of type Meeting.
            Field meeting = screen.getClass().getDeclaredField("meeting");
            meeting.setAccessible(true);
            return ((Meeting) meeting.get(screen)).getArborMeetingParticipants();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String error(View root, int id) {
        CharSequence e = ((TextInputLayout) root.findViewById(id)).getError();
        // Returns null when no error is set, so a missing error shows up as an assertion mismatch
        // rather than a NullPointerException.
        return e == null ? null : e.toString();
    }

    // ---- the backend, called as another client would ----

    /** Signs in over HTTP; the token from the Authorization header is kept in the returned body. */
    private static JsonObject signIn(String email) {
        return AppDriver.signIn(email, PW);
    }

    /** Connects owner to other (as a QR scan would) and returns other's user id. */
    private static int connect(String owner, String other) {
        // Signs in as the other account only to learn its user id.
        int id = signIn(other).getAsJsonObject("user").get("id").getAsInt();
        // The connection is made from the owner's side with the owner's token, on the
        // QR-connection route.
        call(token(owner), "POST", "user/add/connection/qr", json("{\"connection_id\":" + id + "}"));
        return id;
    }

    private static int createMeeting(String owner, String title, String utc) {
        // The time is sent exactly as given, as UTC text in dd-MM-yyyy HH:mm, with meeting_state
        // "Schedule" and a fixed location. The returned id comes from the response's meeting
        // object.
        String json = "{\"meeting\":{\"title\":\"" + title + "\",\"meeting_time\":\"" + utc + "\",\"meeting_state\":\"Schedule\","
                + "\"location_attributes\":{\"name\":\"Office\",\"details\":\"Floor 2\"}}}";
        return call(token(owner), "POST", "meetings", json(json))
                .getAsJsonObject("meeting").get("id").getAsInt();
    }

    private static JsonObject meetings(String owner) {
        // The response holds the previous_meetings and upcomming_meetings arrays, under the exact
        // key spellings used above.
        return call(token(owner), "GET", "meetings", null);
    }

    private static JsonObject meeting(String owner, int id) {
        return call(token(owner), "GET", "meetings/" + id, null).getAsJsonObject("meeting");
    }

    private static String token(String email) {
        // Signs in again on every call, so each backend helper request carries a freshly issued
        // token for that account.
        return signIn(email).get("token").getAsString();
    }
}
