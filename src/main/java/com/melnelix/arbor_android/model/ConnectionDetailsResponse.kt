/*
 * Reply whose "connection_details" JSON object is parsed into a User.
 */
package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName

data class ConnectionDetailsResponse(@SerializedName("connection_details") var connectionDetails: User)
