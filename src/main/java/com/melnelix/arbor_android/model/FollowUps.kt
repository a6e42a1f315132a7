/*
 * Describes one follow-up entry that implements Serializable, so it can pass whole through Java
 * serialization, while Gson annotations map snake_case JSON keys onto its properties.
 */
package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only id, name and isChecked are non-nullable, the datetime stays an unparsed string, and each of
 * the five link ids may be null.
 */
data class FollowUps(var id: Int,
                     var name: String,
                     var order: Int?,
                     @SerializedName("follow_up_datetime")
                     var followUpDateTime: String?,
                     @SerializedName("checked")
                     var isChecked: Boolean,
                     @SerializedName("connection_user_id")
                     var connectionId: Int?,
                     @SerializedName("connection_paper_card_id")
                     var connectionPaperCardId: Int?,
                     @SerializedName("meeting_id")
                     var meetingId: Int?,
                     @SerializedName("meeting_participant_id")
                     var meetingParticipantId: Int?,
                     @SerializedName("meeting_paper_card_participant_id")
                     var meetingParticipantPaperCardId: Int?) : Serializable
