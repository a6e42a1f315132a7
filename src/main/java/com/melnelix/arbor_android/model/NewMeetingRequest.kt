/*
 * Nests a Meeting under a top-level "meeting" field when serialized.
 */
package com.melnelix.arbor_android.model

data class NewMeetingRequest(var meeting: Meeting)
