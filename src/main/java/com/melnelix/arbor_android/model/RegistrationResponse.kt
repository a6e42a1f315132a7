/*
 * Reads the top-level "user" field of a serialized response into a User.
 */
package com.melnelix.arbor_android.model

data class RegistrationResponse(var user: User)
