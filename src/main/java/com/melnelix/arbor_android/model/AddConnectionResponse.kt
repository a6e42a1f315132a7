/*
 * Holds a Gson-parsed reply whose "new_connection" JSON object becomes a User.
 */
package com.melnelix.arbor_android.model

import com.google.gson.annotations.SerializedName

data class AddConnectionResponse(@SerializedName("new_connection") var connection: User)
