/*
 * Wraps FollowUps so Gson writes it under the "follow_up" JSON key.
 */
package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName

data class UpdateFollowUpRequest(
    @SerializedName("follow_up")
    var followUps: FollowUps
)
