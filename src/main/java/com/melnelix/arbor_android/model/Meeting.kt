/*
 * Gson-mapped meeting record; where @SerializedName is given, the JSON key differs from the
 * property, e.g. location_attributes fills address.
 */
package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName

/**
 * Only id and title are non-null; participants arrive as two separate integer id lists.
 */
data class Meeting(
    var id: Long,
    var title: String,
    @SerializedName("location_attributes")
    var address: UserAddress?,
    var brief: String?,
    var notes: String?,
    @SerializedName("participant_ids")
    var arborMeetingParticipants: ArrayList<Int>?,
    @SerializedName("paper_card_participant_ids")
    var paperCardMeetingParticipants: ArrayList<Int>?,
    @SerializedName("meeting_time")
    var meetingTime: String?,
    @SerializedName("meeting_state")
    var meetingState: String?
)
