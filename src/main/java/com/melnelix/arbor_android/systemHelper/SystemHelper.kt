/*
 * Declares the actions that hand work to other apps: share, browse, email, dial, maps and calendar
 * insert. Meeting dates are comma-separated strings of year, month, day, hour and minute.
 */
package com.melnelix.arbor_android.systemHelper

import com.melnelix.arbor_android.model.UserAddress

interface SystemHelper {
    fun shareCardImg(imgPath: String, myId:Int)
    fun openWebsite(url: String)
    fun sendEmail(email: String)
    fun makeCall(phone: String)
    fun openGmaps(userAddress: UserAddress?)
    fun addEventToMobileCalendar(
        meetingStartDate: String,
        meetingEndDate: String,
        meetingTitle: String,
        meetingGoals: String?,
        meetingLocation: String?)
}
