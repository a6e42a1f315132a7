/*
 * Wraps a single User read from the JSON object's "user" key.
 */
package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("user")
    var user: User)
