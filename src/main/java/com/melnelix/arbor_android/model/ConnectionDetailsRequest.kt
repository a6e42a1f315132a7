/*
 * Request body whose connectiontype field is sent under the JSON key "connection_type".
 */
package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName

data class ConnectionDetailsRequest(@SerializedName("connection_type") var connectiontype: String)
