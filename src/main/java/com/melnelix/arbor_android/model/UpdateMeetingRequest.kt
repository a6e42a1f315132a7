/*
 * Nests a Meeting under the "meeting" JSON key when Gson serializes it.
 */
package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName

data class UpdateMeetingRequest(
    @SerializedName("meeting")
    var updateMeetingRequest: Meeting
)
