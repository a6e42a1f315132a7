/*
 * Holds the current password, the new password and its confirmation; Gson maps each property to
 * its snake_case JSON key.
 */
package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName

data class UpdatePasswordRequest(
    @SerializedName("current_password")
    var currentPassword: String,

    @SerializedName("password_confirmation")
    var passwordConfirmation: String,

    @SerializedName("password")
    var password: String
)
