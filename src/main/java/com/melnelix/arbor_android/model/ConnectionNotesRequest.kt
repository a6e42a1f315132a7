/*
 * Wraps a single mutable notes string as a one-field data class.
 */
package com.melnelix.arbor_android.model

data class ConnectionNotesRequest(
  var notes: String
)
