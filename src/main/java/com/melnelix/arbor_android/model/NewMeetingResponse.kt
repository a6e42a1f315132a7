/*
 * Reads the JSON "meeting" object into MeetingDetails, exposed as meetingDetails.
 */
package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName

data class NewMeetingResponse(@SerializedName("meeting") var meetingDetails: MeetingDetails)
