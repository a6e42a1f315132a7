/*
 * Holds two Gson-mapped User arrays, and the generated equals compares those arrays by reference.
 */
package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName

data class ConnectionsResponse(
  @SerializedName("connections")
  var connections: Array<User>,
  @SerializedName("paper_card_connections")
  var paperCardConnection: Array<User>
)
