/*
 * Nests a NewUser under a top-level "user" field when serialized.
 */
package com.melnelix.arbor_android.model

data class RegistrationRequest(var user: NewUser)
