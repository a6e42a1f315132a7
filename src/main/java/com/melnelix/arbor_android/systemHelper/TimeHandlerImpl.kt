/*
 * Formats the current instant in UTC as day-month-year with a 12-hour clock and AM/PM marker. The
 * month field is unpadded, and the default locale is used.
 */
package com.melnelix.arbor_android.systemHelper

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

class TimeHandlerImpl:TimeHandler {

    override fun getCurrentTime(): String{
        val calendar = Calendar.getInstance()
        val date = calendar.time
        val sdf = SimpleDateFormat("dd-L-yyyy hh:mm aa")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(date)
    }
}
