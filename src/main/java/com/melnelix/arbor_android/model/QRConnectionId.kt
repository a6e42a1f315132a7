/*
 * Holds a single integer read from the JSON "connection_id" key.
 */
package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName

data class QRConnectionId(@SerializedName("connection_id") var connectionId: Int)
