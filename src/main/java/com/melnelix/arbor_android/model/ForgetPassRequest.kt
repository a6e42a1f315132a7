/*
 * Pairs an email with a url sent under the redirect_url key.
 */
package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName

data class ForgetPassRequest(
    var email: String,
    @SerializedName("redirect_url")
    var url: String = ""
)
