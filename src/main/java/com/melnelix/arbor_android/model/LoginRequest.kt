/*
 * Pairs an email with a password as two mutable, non-null strings.
 */
package com.melnelix.arbor_android.model

data class LoginRequest(
    var email: String,
    var password: String
)
