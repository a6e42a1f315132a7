/*
 * Logs the named event to the given FirebaseAnalytics instance, sending userName as the METHOD
 * parameter of the event's bundle.
 */
package com.melnelix.arbor_android.firebaseAnalytics

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsImpl: FirebaseAppAnalytics {
    override fun trackUserEvents(eventName: String, userName: String, firebaseAnalytics: FirebaseAnalytics) {
        val bundle: Bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.METHOD, userName)
        firebaseAnalytics.logEvent(eventName, bundle)
    }

}
