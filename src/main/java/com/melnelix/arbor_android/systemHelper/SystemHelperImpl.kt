/*
 * Carries user actions out of the app through one host activity. The share, browse, email, dial
 * and map methods each build an intent and start it. The calendar method writes an event straight
 * into the device calendar provider through the activity's content resolver. No method keeps state
 * beyond the activity reference.
 */
package com.melnelix.arbor_android.systemHelper

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.melnelix.arbor_android.model.UserAddress
import java.util.Calendar
import java.util.Locale

class SystemHelperImpl(private val appCompatActivity: AppCompatActivity) : SystemHelper {
    override fun shareCardImg(imgPath: String, myId:Int) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/jpeg"
        // imgPath is parsed as a URI string, so it must already carry a scheme that the receiving
        // apps can open. The chooser lets the user pick the target app.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgPath))
        appCompatActivity.startActivity(Intent.createChooser(intent, "Share Image"))
    }

    override fun openWebsite(url: String) {
        var updatedURl = url
        // Only values without an http or https prefix are changed, so a bare host name opens over
        // https.
        if (!updatedURl.startsWith("https://") && !updatedURl.startsWith("http://")) {
            updatedURl = "https://$updatedURl"
        }
        val webIntent = Intent(Intent.ACTION_VIEW)
        webIntent.data = Uri.parse(updatedURl)
        appCompatActivity.startActivity(webIntent)
    }

    override fun sendEmail(email: String) {
        val intent = Intent(Intent.ACTION_SEND)
        // This MIME type asks the chooser for apps that handle mail messages. The address goes in
        // as an array because EXTRA_EMAIL expects a String array.
        intent.type = "message/rfc822"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        intent.putExtra(Intent.EXTRA_SUBJECT, "")
        intent.putExtra(Intent.EXTRA_TEXT, "")
        appCompatActivity.startActivity(Intent.createChooser(intent, "Send Email"))
    }

    override fun makeCall(phone: String) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so no
        // call permission is needed.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phone")
        appCompatActivity.startActivity(intent)
    }

    override fun openGmaps(userAddress: UserAddress?) {
        // Locale.ENGLISH keeps the decimal point a dot, so a latitude of 48.5 is written as
        // 48.500000 and not 48,500000 under locales that use a comma.
        val uri = String.format(
            Locale.ENGLISH,
            "http://maps.google.com/maps?daddr=%f,%f (%s)",
            userAddress?.latitude,
            userAddress?.longitude,
            userAddress?.name
        )
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        // Pinning the package makes only Google Maps handle the intent, and startActivity throws
        // ActivityNotFoundException when that app is absent.
        intent.setPackage("com.google.android.apps.maps")
        appCompatActivity.startActivity(intent)
    }

    override fun addEventToMobileCalendar(
        meetingStartDate: String,
        meetingEndDate: String,
        meetingTitle: String,
        meetingGoals: String?,
        meetingLocation: String?
    ) {
        // The start string must have at least five numeric fields. Fewer fields or non-numeric
        // text throw here, before the try below, and reach the caller.
        val list = meetingStartDate.split(",")
        val year = list[0]
        val month = list[1]
        val day = list[2]
        val hour = list[3]
        val minute = list[4]

        // Creating calender instance
        val beginTime = Calendar.getInstance()
        val endTime = Calendar.getInstance()

        // Setting Date and Time; clearing first drops the current seconds and milliseconds
        beginTime.clear()
        // The Kotlin indexed assignment calls Calendar.set(year, month, day, hourOfDay, minute).
        // Month is zero-based, so a month field of 3 becomes index 2.
        beginTime[year.toInt(), month.toInt() - 1, day.toInt(), hour.toInt()] = minute.toInt()

        // Ending Date and Time: the given end date, or one hour after the start when it is blank
        val end = if (meetingEndDate.isBlank()) null else meetingEndDate.split(",")
        endTime.clear()
        // Calendar is lenient by default, so a start at hour 23 gives hour 24, which rolls over to
        // 00:00 on the next day.
        if (end == null) endTime[year.toInt(), month.toInt() - 1, day.toInt(), hour.toInt() + 1] = minute.toInt()
        else endTime[end[0].toInt(), end[1].toInt() - 1, end[2].toInt(), end[3].toInt()] = end[4].toInt()

        // Only the provider work is guarded. Any exception here is printed, and the method returns
        // without signalling failure to the caller.
        try {
            // Inserting an Event in calender
            val cr = appCompatActivity.contentResolver
            val values = ContentValues()
            values.put(CalendarContract.Events.DTSTART, beginTime.timeInMillis)
            values.put(CalendarContract.Events.DTEND, endTime.timeInMillis)
            values.put(CalendarContract.Events.TITLE, meetingTitle)
            values.put(CalendarContract.Events.DESCRIPTION, meetingGoals)
            values.put(CalendarContract.Events.EVENT_LOCATION, meetingLocation)

            // Set Reminder for the Event
            values.put(CalendarContract.Events.HAS_ALARM, true)
            // The event goes into the device's primary writable calendar, else its first writable
            // one; calendar 1 is used only when the device lists none.
            val calendarId = cr.query(CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID),
                "${CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL} >= ?", arrayOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR.toString()),
                "${CalendarContract.Calendars.IS_PRIMARY} DESC")?.use { if (it.moveToFirst()) it.getLong(0) else null }
            // The query yields null when the cursor is null or has no rows, so this fallback
            // covers both cases.
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId ?: 1L)
            // Begin and end times were built in the default time zone, so the event is tagged with
            // that same zone id.
            val currentTimezone = Calendar.getInstance().timeZone
            values.put(CalendarContract.Events.EVENT_TIMEZONE, currentTimezone.id)
            val uri = cr.insert(CalendarContract.Events.CONTENT_URI, values)

            // Logs the id of the inserted Event
            val eventId = uri!!.lastPathSegment!!.toLong()
            // A null insert result, or a last path segment that is not numeric, throws on the line
            // above and ends in the catch.
            Log.d("Event_Id", eventId.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
