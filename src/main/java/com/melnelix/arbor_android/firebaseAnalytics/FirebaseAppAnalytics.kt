/*
 * Declares how a user event is recorded through a FirebaseAnalytics instance that the caller
 * supplies.
 */
package com.melnelix.arbor_android.firebaseAnalytics

import com.google.firebase.analytics.FirebaseAnalytics

interface FirebaseAppAnalytics {
    fun trackUserEvents(eventName: String, userName: String, firebaseAnalytics: FirebaseAnalytics)
}
