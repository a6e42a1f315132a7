package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName

/**
 *
 * UserMeeting is a data class which holds two array list of user meetings
 * @param upcomingMeetings, arrayList of upcoming meetings
 * @param previousMeetings , arrayList of previous meeting
 *
 * */
data class UserMeetings(
    @SerializedName("upcomming_meetings")
    var upcomingMeetings: ArrayList<MeetingGeneralData>,

    @SerializedName("previous_meetings")
    var previousMeetings: ArrayList<MeetingGeneralData>
)
