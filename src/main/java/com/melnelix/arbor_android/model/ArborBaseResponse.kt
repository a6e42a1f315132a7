/*
 * Pairs a message with a status code, both strings; with no SerializedName, Gson matches keys by
 * field name.
 */
package com.melnelix.arbor_android.model

data class ArborBaseResponse (var msg: String, var statusCode: String)
