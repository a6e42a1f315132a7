/*
 * Wraps a User so Gson reads or writes it under the "paper_card_user" JSON key.
 */
package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName

data class TempUser(
    @SerializedName("paper_card_user")
    var tempUser: User
)
