/*
 * Gson-mapped fuller meeting record; unlike Meeting, it declares address, a single participants
 * object and the follow_ups list as non-null.
 */
package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields by reflection, so a missing key can still leave these non-null properties null
 * at runtime.
 */
data class MeetingDetails(
    var id: Long,
    var title: String,
    @SerializedName("location_attributes")
    var address: UserAddress,
    var brief: String?,
    var notes: String?,
    @SerializedName("meeting_participants_attributes")
    var meetingParticipants: MeetingParticipants,
    @SerializedName("meeting_time")
    var meetingTime: String?,
    @SerializedName("meeting_state")
    var meetingState: String?,
    @SerializedName("follow_ups")
    var meetingFollowUps: ArrayList<FollowUps>
)
