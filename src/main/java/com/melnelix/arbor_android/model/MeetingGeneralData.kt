/*
 * Gson-mapped meeting summary whose properties rename plain keys, e.g. JSON "id" fills meetingId.
 */
package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName

/**
 * Every field except meetingId is nullable, and numberOfFollowUp is typed String, so callers must
 * parse any number.
 */
data class MeetingGeneralData (
    @SerializedName("id")
    var meetingId: Long,

    @SerializedName("title")
    var meetingTitle: String?,

    @SerializedName("brief")
    var meetingBrief: String?,

    @SerializedName("meeting_state")
    var meetingState: String?,

    @SerializedName("follow_up")
    var numberOfFollowUp: String?,

    @SerializedName("meeting_time")
    var meetingTime: String?,

    @SerializedName("location_attributes")
    var locationAttributes: UserAddress?
)
